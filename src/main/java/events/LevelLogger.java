/*
 * Provider that keeps a Settings2 delegate and, when constructed, builds an event logger from the
 * given slf4j Level and that delegate.
 */
package events;

import logging.Settings2;
import org.slf4j.event.Level;

public class LevelLogger implements Provider {

    protected Settings2 delegate;
    protected org.slf4j.event.a_2 eventLogger;

    public LevelLogger(Settings2 delegate, Level level) {
        this.delegate = delegate;
        eventLogger = new org.slf4j.event.a_2(level, delegate);
    }

}
