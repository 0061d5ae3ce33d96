package mvp;

/**
 * Presenter of the main screen. The screen only keeps it; it asks nothing of it yet.
 */
public interface MainPresenter {
}
