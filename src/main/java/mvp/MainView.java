package mvp;

/**
 * The main screen as its presenter sees it.
 */
public interface MainView {

    void attachPresenter(Object presenter);
}
