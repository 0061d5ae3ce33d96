/*
 * Keeps the login flag as the string "true" or "false" under DB_LOGIN_STATE. isLoggedIn returns
 * true only for the exact string "true"; a missing or any other value reads as logged out.
 */
package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.syvotec.wozhuan3.db.SettingsStore;

public final class LoginState {
    public static boolean isLoggedIn(Context context) {
        String dbValue = SettingsStore.getInstance(context).getValue(context, "DB_LOGIN_STATE");
        return dbValue != null && dbValue.equals("true");
    }

    public static void setLoggedIn(Context context, boolean isLoggedIn) {
        SettingsStore.getInstance(context).putValue(context, "DB_LOGIN_STATE", String.valueOf(isLoggedIn));
    }

}
