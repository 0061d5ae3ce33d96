package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.syvotec.wozhuan3.db.SettingsStore;

/**
 * The debug switch: while on, debug messages and match reasons are written to the debug log. It is
 * off unless turned on, and the core services switch it off again when they start.
 */
public class AutoSwitchUtil {

    public static boolean isDebugEnabled(Context context) {
        String value = SettingsStore.getInstance(context).getValue(context, "DB_DEBUG_SWITCH");
        return value != null && Boolean.parseBoolean(value);
    }

    public static void setDebugEnabled(Context context, boolean on) {
        SettingsStore.getInstance(context).putValue(context, "DB_DEBUG_SWITCH", String.valueOf(on));
    }
}
