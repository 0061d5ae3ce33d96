package mvp;

/**
 * Binds itself to the view it is made for, the same way the forwarder presenter does.
 */
public class MainPresenterImpl implements MainPresenter {
    private final MainView view;

    public MainPresenterImpl(MainView view) {
        this.view = view;
        view.attachPresenter(this);
    }
}
