package mvp;

/**
 * Binds itself to the view it is made for, the same way the forwarder presenter does.
 */
public class MainPresenterImpl implements MainPresenter {

    public MainPresenterImpl(MainView view) {
        view.attachPresenter(this);
    }
}
