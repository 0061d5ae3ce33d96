package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.FwdNotifSettings;

/**
 * The settings of notification forwarding, kept as JSON under DB_FWD_NOTIF_SETTINGS.
 */
public class NotifSettingsStore {
    private static final String KEY = "DB_FWD_NOTIF_SETTINGS";
    private static Gson gson = new Gson();

    /** The stored settings, or null when none are stored. */
    public static FwdNotifSettings getSettings(Context context) {
        String json = SettingsStore.getInstance(context).getValue(context, KEY);
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return gson.fromJson(json, FwdNotifSettings.class);
        } catch (Exception e) {
            DebugLog.logError("unreadable notification settings", e);
            return null;
        }
    }

    public static void saveSettings(Context context, FwdNotifSettings settings) {
        SettingsStore.getInstance(context).putValue(context, KEY, gson.toJson(settings));
    }
}
