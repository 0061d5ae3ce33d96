package com.syvotec.wozhuan3.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvotec.wozhuan3.db.SettingsStore;

/**
 * The forward switch ("autoswitch", read through AppUtils) and the consent to run the foreground
 * service, which is off until the user agrees.
 */
public class RingerSettingUtils {
    private static final String FWD_SWITCH_CHANGED = "com.syvotec.wozhuan3.FWD_SWITCH_CHANGED";

    public static boolean isAutoSwitch(Context context) {
        return AppUtils.isAutoSwitchOn(context);
    }

    /**
     * Stores the forward switch and tells the running services, which go to or leave the
     * foreground on it.
     */
    public static void setAutoSwitchAndNotify(boolean on, Context context) {
        SettingsStore.getInstance(context).putValue(context, "autoswitch", String.valueOf(on));
        Intent intent = new Intent(FWD_SWITCH_CHANGED);
        intent.putExtra(FWD_SWITCH_CHANGED, on);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean isFgsConsent(Context context) {
        String value = SettingsStore.getInstance(context).getValue(context, "DB_FGS_CONSENT");
        return value != null && Boolean.parseBoolean(value);
    }

    public static void setFgsConsent(Context context, boolean consent) {
        SettingsStore.getInstance(context).putValue(context, "DB_FGS_CONSENT", String.valueOf(consent));
    }
}
