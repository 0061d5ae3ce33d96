package events;

/**
 * Common type of the event providers (SharedProvider, LevelLogger).
 */
public interface Provider {
}
