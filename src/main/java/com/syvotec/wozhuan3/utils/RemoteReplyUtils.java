package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.syvotec.wozhuan3.db.SettingsStore;

/**
 * Remote reply (DB_REMOTE_REPLY_MAP): its switch and password.
 */
public class RemoteReplyUtils {
    private static final String MAP = "DB_REMOTE_REPLY_MAP";

    public static String getReplyPassword(Context context) {
        return SettingsStore.getInstance(context).getMapValue(context, MAP, "password");
    }

    public static boolean isReplySwitchOn(Context context) {
        return Boolean.parseBoolean(SettingsStore.getInstance(context).getMapValue(context, MAP, "switch"));
    }

    public static void saveReplySettings(Context context, String password, boolean switchOn) {
        SettingsStore.getInstance(context).putMapValue(context, MAP, "password", password);
        SettingsStore.getInstance(context).putMapValue(context, MAP, "switch", String.valueOf(switchOn));
    }
}
