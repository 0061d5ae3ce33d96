package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.syvotec.wozhuan3.db.SettingsStore;

/**
 * Switches of the forwarding, stored as "true" or "false": two of the forwarded text (add the
 * received date, add the owner, this phone), and those of the incoming-message and notification
 * settings, read by key.
 */
public class ForwardPrefs {

    public static boolean isSettingOn(Context context, String key) {
        return Boolean.parseBoolean(SettingsStore.getInstance(context).getValue(context, key));
    }

    public static boolean isContainSourceDate(Context context) {
        return isSettingOn(context, "contain_source_date");
    }

    public static void setContainSourceDate(Context context, boolean on) {
        SettingsStore.getInstance(context).putValue(context, "contain_source_date", String.valueOf(on));
    }

    public static boolean isIncludeOwner(Context context) {
        return isSettingOn(context, "include_owner");
    }

    public static void setIncludeOwner(Context context, boolean on) {
        SettingsStore.getInstance(context).putValue(context, "include_owner", String.valueOf(on));
    }
}
