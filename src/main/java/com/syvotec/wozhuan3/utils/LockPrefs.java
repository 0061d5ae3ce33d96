package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.syvotec.wozhuan3.db.SettingsStore;

/**
 * The app lock as EditLockSettingsActivity stores it (DB_LOCK_SETTINGS_MAP): the PIN and where a
 * forgotten PIN is sent. The PIN itself is what the recovery message tells.
 */
public class LockPrefs {
    private static final String MAP = "DB_LOCK_SETTINGS_MAP";

    private static String get(Context context, String key) {
        return SettingsStore.getInstance(context).getMapValue(context, MAP, key);
    }

    public static String getRecoveryEmail(Context context) {
        return get(context, "email");
    }

    public static String getRecoveryPhone(Context context) {
        return get(context, "phone");
    }

    public static String getRecoveryCode(Context context) {
        return get(context, "passwd");
    }

    public static boolean verifyPin(Context context, String pin) {
        String passwd = get(context, "passwd");
        return passwd != null && passwd.length() > 0 && passwd.equals(pin);
    }
}
