package logging;

/**
 * The settings an events.Engine reports through getSettings.
 */
public interface Options {
}
