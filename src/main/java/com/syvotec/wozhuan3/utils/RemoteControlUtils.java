package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.syvotec.wozhuan3.db.SettingsStore;

/**
 * Remote control by SMS command (DB_REMOTE_CONTROL_MAP): the master switch with its on and off
 * passwords and sender options, and the "make a call" and "send SMS" commands with their own
 * switches and passwords.
 */
public class RemoteControlUtils {
    private static final String MAP = "DB_REMOTE_CONTROL_MAP";

    private static String get(Context context, String key) {
        return SettingsStore.getInstance(context).getMapValue(context, MAP, key);
    }

    private static boolean isOn(Context context, String key) {
        return Boolean.parseBoolean(get(context, key));
    }

    private static void put(Context context, String key, String value) {
        SettingsStore.getInstance(context).putMapValue(context, MAP, key, value);
    }

    public static void saveControlSettings(Context context, String passwordOn, String passwordOff,
                                           boolean switchOn, boolean allEqual, boolean allowNumber) {
        put(context, "passwordOn", passwordOn);
        put(context, "passwordOff", passwordOff);
        put(context, "switch", String.valueOf(switchOn));
        put(context, "allEqual", String.valueOf(allEqual));
        put(context, "allowNumber", String.valueOf(allowNumber));
    }

    public static boolean isSwitchOn(Context context) {
        return isOn(context, "switch");
    }

    public static boolean isAllEqual(Context context) {
        return isOn(context, "allEqual");
    }

    public static boolean isAllowNumber(Context context) {
        return isOn(context, "allowNumber");
    }

    public static String getPasswordOn(Context context) {
        return get(context, "passwordOn");
    }

    public static void saveSendCallSettings(Context context, String password, boolean switchOn) {
        put(context, "sendCallPassword", password);
        put(context, "sendCallSwitch", String.valueOf(switchOn));
    }

    public static boolean isSendCallSwitchOn(Context context) {
        return isOn(context, "sendCallSwitch");
    }

    public static String getSendCallPassword(Context context) {
        return get(context, "sendCallPassword");
    }

    public static void saveSendSmsSettings(Context context, String password, boolean switchOn) {
        put(context, "sendSmsPassword", password);
        put(context, "sendSmsSwitch", String.valueOf(switchOn));
    }

    public static boolean isSendSmsSwitchOn(Context context) {
        return isOn(context, "sendSmsSwitch");
    }

    public static String getSendSmsPassword(Context context) {
        return get(context, "sendSmsPassword");
    }
}
