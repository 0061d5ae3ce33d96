package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.syvotec.wozhuan3.db.SettingsStore;

/**
 * Retry of failed forwards: the switch (on unless turned off), the retry interval in seconds
 * (10..3600) and the window in minutes within which unforwarded messages are looked for (5..1440).
 */
public class RetrySettings {
    private static final int DEFAULT_INTERVAL = 60;
    private static final int DEFAULT_CHECK_MINS = 30;

    public static boolean isRetryOn(Context context) {
        String value = SettingsStore.getInstance(context).getValue(context, "DB_RETRY_SWITCH");
        return value == null || Boolean.parseBoolean(value);
    }

    public static int getInterval(Context context) {
        return getInt(context, "DB_RETRY_INTERVAL", DEFAULT_INTERVAL, 10, 3600);
    }

    public static int getCheckMins(Context context) {
        return getInt(context, "DB_RETRY_CHECK_MINS", DEFAULT_CHECK_MINS, 5, 1440);
    }

    public static void saveRetrySettings(Context context, boolean on, String interval, String checkMins) {
        SettingsStore store = SettingsStore.getInstance(context);
        store.putValue(context, "DB_RETRY_SWITCH", String.valueOf(on));
        store.putValue(context, "DB_RETRY_INTERVAL", interval);
        store.putValue(context, "DB_RETRY_CHECK_MINS", checkMins);
    }

    /**
     * Resends every pending forward queue, while retry is on and a network is up.
     */
    public static void runRetries(Context context) {
        if (!isRetryOn(context) || !NetworkUtil.isNetworkConnecting(context)) {
            return;
        }
        WebForwarder.retryTodoWeb(context, true);
        EmailForwarder.retryPendingEmails(context);
        WxForwardHelper.retryPending(context);
        TelebotTaskQueue.retryPendingTelebotReqs(context);
        FwdByNetPushUtils.retryTodoNet(context);
        WebhookUtils.retryTodoWebhooks(context);
        FcmRequestQueue.retryPending(context);
    }

    private static int getInt(Context context, String key, int def, int min, int max) {
        try {
            int value = Integer.parseInt(SettingsStore.getInstance(context).getValue(context, key).trim());
            return value < min || value > max ? def : value;
        } catch (Exception e) {
            return def;
        }
    }
}
