/*
 * Single eagerly built Provider instance, reachable only through getInstance because the
 * constructor is private.
 */
package events;

public class SharedProvider implements Provider {

    static final SharedProvider INSTANCE = new SharedProvider();

    private SharedProvider() {
    }

    public static Provider getInstance() {
        return INSTANCE;
    }

}
