package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.syvotec.wozhuan3.db.SettingsStore;

/**
 * The monthly forward limit: past it the forward switch may be closed automatically and a notice
 * sent by SMS and e-mail, each at most once a month. A limit of 0 (the default) means no limit.
 */
public class AutoForwardSettings {
    private static final String STATE_MAP = "DB_MONTH_LIMIT_STATE_MAP";

    public static int getMonthlyLimit(Context context) {
        try {
            return Integer.parseInt(get(context, "DB_MONTH_FWD_LIMIT").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isAutoCloseEnabled(Context context) {
        return Boolean.parseBoolean(get(context, "DB_MONTH_LIMIT_AUTOCLOSE"));
    }

    public static boolean isLimitNotifyEnabled(Context context) {
        return Boolean.parseBoolean(get(context, "DB_MONTH_LIMIT_NOTIFY"));
    }

    public static String getNotifyPhone(Context context) {
        return get(context, "DB_MONTH_LIMIT_NOTIFY_PHONE");
    }

    public static String getNotifyEmail(Context context) {
        return get(context, "DB_MONTH_LIMIT_NOTIFY_EMAIL");
    }

    /** The switch was already closed this month. */
    public static boolean isAutoClosed(Context context) {
        return isMarked(context, "closed");
    }

    public static void setAutoClosed(Context context) {
        mark(context, "closed");
    }

    /** The limit notice was already sent this month. */
    public static boolean isLimitNotified(Context context) {
        return isMarked(context, "notified");
    }

    public static void markLimitNotified(Context context) {
        mark(context, "notified");
    }

    private static String get(Context context, String key) {
        return SettingsStore.getInstance(context).getValue(context, key);
    }

    private static boolean isMarked(Context context, String what) {
        return "true".equals(SettingsStore.getInstance(context).getMapValue(context, STATE_MAP,
                ForwardCountUtil.getCurrentMonth() + ":" + what));
    }

    private static void mark(Context context, String what) {
        SettingsStore.getInstance(context).putMapValue(context, STATE_MAP,
                ForwardCountUtil.getCurrentMonth() + ":" + what, "true");
    }
}
