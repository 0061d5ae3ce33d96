package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.syvotec.wozhuan3.db.SettingsStore;

/**
 * Two switches of the forwarded text: add the received date, and add the owner (this phone).
 */
public class ForwardPrefs {

    public static boolean isContainSourceDate(Context context) {
        return Boolean.parseBoolean(SettingsStore.getInstance(context).getValue(context, "contain_source_date"));
    }

    public static void setContainSourceDate(Context context, boolean on) {
        SettingsStore.getInstance(context).putValue(context, "contain_source_date", String.valueOf(on));
    }

    public static boolean isIncludeOwner(Context context) {
        return Boolean.parseBoolean(SettingsStore.getInstance(context).getValue(context, "include_owner"));
    }

    public static void setIncludeOwner(Context context, boolean on) {
        SettingsStore.getInstance(context).putValue(context, "include_owner", String.valueOf(on));
    }
}
