/*
 * Process-wide set of event ids currently being dispatched. claim succeeds only for the first
 * caller until that id is released, and a null id is never claimed.
 */
package com.syvotec.wozhuan3.intake;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class InFlightEvents {

    private static final Set pendingEvents = ConcurrentHashMap.newKeySet();

    private InFlightEvents() {
    }

    static boolean claim(String eventId) {
        return eventId != null && pendingEvents.add(eventId);
    }

    static void release(String eventId) {
        if (eventId != null) {
            pendingEvents.remove(eventId);
        }
    }
}
