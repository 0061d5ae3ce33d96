package mvp;

/**
 * What the forwarder screen asks of its presenter.
 */
public interface ForwarderPresenter {

    void setForwardEnabled(boolean enabled);

    void loadSwitchStatus();

    void loadStats();

    void loadRemains();
}
