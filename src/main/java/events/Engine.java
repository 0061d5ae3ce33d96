/*
 * Contract for a component that can be initialized and reports its name and Options settings.
 */
package events;

import logging.Options;

public interface Engine {

    public void initialize();

    public String getName();

    public Options getSettings();

}
