package app.config;

import android.util.Log;

import java.util.Map;

/**
 * Logcat entries for user actions and events, under the app's log tag.
 */
public final class AppLog {
    private static final String TAG = "WoZhuan2";

    private AppLog() {
    }

    public static void logDebug(String event) {
        Log.d(TAG, event);
    }

    /**
     * The event with its parameters, e.g. "fwd_set_read {read=true}".
     */
    public static void logParams(String event, Map<?, ?> params) {
        Log.d(TAG, event + " " + params);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
