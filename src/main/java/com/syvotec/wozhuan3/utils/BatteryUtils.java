/*
 * Reads the battery charge as a 0–1 fraction from the sticky battery-changed broadcast and
 * compares it with a threshold taken from SettingsStore. At or below that threshold it asks
 * BatteryObserver to raise a low-battery notice, and each stage writes a LOWBATTERY_DIAG debug
 * line. On API 23 and later it can also show a confirm dialog that leads to the system request to
 * exempt the app from battery optimization, and it can report whether that exemption is already
 * granted.
 */
package com.syvotec.wozhuan3.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.BatteryObserver;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;

public class BatteryUtils {

    /**
     * Any exception in the whole check is caught and uploaded through logErrorWithUpload, so
     * callers never see a failure.
     */
    public static void checkLowBattery(Context context) {
        try {
            DebugLog.recordDebug(context, "LOWBATTERY_DIAG stage=check_start");
            double rate = getBatteryLevel(context);
            // The 15% default is used whenever the stored setting is missing, unparsable, or
            // outside 1–99.
            double lowBatteryLevel = 0.15;
            String threshold = null;
            try {
                threshold = SettingsStore.getInstance(context)
                        .getValue(context, "DB_LOW_BATTERY_RATE");
                DebugLog.recordDebug(context, "LOWBATTERY_DIAG stage=threshold configured=" + threshold);
                // A null or non-numeric value throws NumberFormatException here, and the inner
                // catch keeps 0.15. For example, a stored "20" gives 0.20, while "0" or "100"
                // falls back to 0.15.
                int configuredThreshold = Integer.parseInt(threshold);
                if (configuredThreshold > 0 && configuredThreshold < 100) {
                    lowBatteryLevel = ((double) configuredThreshold) / 100;
                } else {
                    DebugLog.recordDebug(context, "LOWBATTERY_DIAG stage=threshold_fallback reason=out_of_range");
                }
            } catch (Exception ex) {
                DebugLog.logErrorWithUpload(context, "LOWBATTERY_DIAG stage=threshold_fallback reason=read_or_parse_error", ex);
            }
            DebugLog.recordDebug(context, "LOWBATTERY_DIAG stage=check_result level=" + rate
                    + ", threshold=" + lowBatteryLevel + ", result=" + (rate <= lowBatteryLevel ? "notify" : "above_threshold"));
            // getBatteryLevel returns -1 when the level cannot be read, and -1 is always at or
            // below the threshold, so an unreadable battery still reaches notifyLowBattery.
            if (rate <= lowBatteryLevel) {
                BatteryObserver.getInstance().notifyLowBattery(context, rate);
            }
        } catch (Exception ex) {
            DebugLog.logErrorWithUpload(context, "LOWBATTERY_DIAG stage=check_error", ex);
        }
    }

    /**
     * Does nothing below API 23 or when the app is already exempt, and any exception raised while
     * checking is swallowed silently.
     */
    public static void requestIgnoreBatteryOptimization(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                final String packageName = activity.getPackageName();
                PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                    DialogUtils.showConfirmDialog(activity, R.string.menu_ignore_battery_optimization, R.string.dialog_msg_confirm_ignore_baterry_optimization,
                            new DialogUtils.DialogCallback() {
                                @Override
                                public void onResult(int dialogResult) {
                                    // Only a dialog result of 0 opens the system request; any
                                    // other result leaves the settings untouched.
                                    if (dialogResult == 0) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                        Uri data = Uri.parse("package:" + packageName);
                                        intent.setData(data);
                                        // If no activity handles this settings request, the
                                        // ActivityNotFoundException is ignored.
                                        try {
                                            activity.startActivity(intent);
                                        } catch (ActivityNotFoundException ex) {
                                        }

                                    }
                                }
                            }
                    );

                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky broadcast
     * without keeping a registration, so nothing needs unregistering afterwards.
     */
    public static double getBatteryLevel(Context context) {
        Intent powerIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        if (powerIntent == null) {
            DebugLog.recordDebug(context, "LOWBATTERY_DIAG stage=battery_read result=null_intent");
            return -1;
        }
        int level = powerIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        double scale = powerIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        double rate = -1;
        // This guards against missing extras and division by zero. For example, level 45 on scale
        // 100 gives 0.45, while a missing level of -1 leaves the rate at -1.
        if ((0 <= level) && (scale > 0)) {
            rate = (level) / scale;
        }
        DebugLog.recordDebug(context, "LOWBATTERY_DIAG stage=battery_read rawLevel=" + level
                + ", scale=" + scale + ", level=" + rate);
        return rate;

    }

    /**
     * Returns false on API levels below 23. Unlike requestIgnoreBatteryOptimization, it does not
     * catch exceptions from the power service.
     */
    public static boolean isIgnoringBatteryOptimizations2(Context context) {
        boolean isIgnoring = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = context.getPackageName();
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager.isIgnoringBatteryOptimizations(packageName))
                isIgnoring = true;

        }
        return isIgnoring;
    }


}
