/*
 * Manages low-battery forwarding settings in SettingsStore: JSON-serialized targets, the last
 * notify time and an interval. shouldNotifyLowBattery throttles notifications against the stored
 * time. saveLowBatteryTargets merges phone and email into the existing targets and writes them
 * back through storeLowBatteryTargets. All diagnostics go through DebugLog.recordDebug, so they
 * are stored only when debug is enabled.
 */
package com.syvotec.wozhuan3.utils;

import android.content.Context;

import app.text.StringUtils;

import com.google.gson.Gson;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.db.SettingsStore;

public class LowBatteryNotifier {
    private static Gson gson = new Gson();

    /**
     * Returns null when nothing or only blank text is stored; malformed JSON lets Gson's exception
     * reach the caller.
     */
    public static com.syvotec.wozhuan3.domain.IncludeTargetsBean getLowBatteryTargets(Context context) {
        String dbValue = SettingsStore.getInstance(context).getValue(context, "DB_LOW_BATTERY_FWD_TARGETS");
        if (TextUtils2.isNotBlank(dbValue)) {
            return gson.fromJson(dbValue, com.syvotec.wozhuan3.domain.IncludeTargetsBean.class);
        }
        return null;
    }

    /**
     * The interval setting is read as minutes. With a last notify time of 10:00 and an interval of
     * 30, a call at 10:20 gives 1,200,000 ms elapsed, which is below 1,800,000, so it returns
     * false; a call at 10:31 returns true.
     */
    public static boolean shouldNotifyLowBattery(Context context) {
        String notifyTime = SettingsStore.getInstance(context).getValue(context, "DB_LOW_BATTERY_NOTIFYTIME");
        DebugLog.recordDebug(context, "LOWBATTERY_DIAG stage=interval lastNotifyTime=" + notifyTime);

        // A missing timestamp or a missing interval means the notification is allowed.
        if (TextUtils2.isNotBlank(notifyTime)) {
            String hours = SettingsStore.getInstance(context).getValue(context, "DB_LOW_BATTERY_INTERVAL");
            DebugLog.recordDebug(context, "LOWBATTERY_DIAG stage=interval configuredMinutes=" + hours);
            if (TextUtils2.isNotBlank(hours)) {
                try {
                    long lastNotifyTime = Long.parseLong(notifyTime);
                    long elapsedMs = System.currentTimeMillis() - lastNotifyTime;
                    DebugLog.recordDebug(context, "LOWBATTERY_DIAG stage=interval elapsedMs=" + elapsedMs);
                    long intervalMinutes = Long.parseLong(hours);
                    if (elapsedMs < intervalMinutes * 60L * 1000L) {
                        DebugLog.recordDebug(context, "LOWBATTERY_DIAG stage=interval_result allowed=false");
                        return false;
                    }
                } catch (Exception e) {
                    // A non-numeric timestamp or interval is logged and then falls through to
                    // allowing the notification.
                    DebugLog.logErrorWithUpload(context, "LOWBATTERY_DIAG stage=interval_parse_error fallback=allow", e);
                }
            }
        }
        DebugLog.recordDebug(context, "LOWBATTERY_DIAG stage=interval_result allowed=true");
        return true;
    }

    public static void logForwardDiagnostics(Context context, com.syvotec.wozhuan3.domain.MsgFwdRequest request, String stage) {
        // Only requests of type 2 are logged; a null request is ignored.
        if (request == null || request.getType() != 2) {
            return;
        }
        try {
            com.syvotec.wozhuan3.domain.IncludeTargetsBean target = request.getTarget();
            // A missing target is logged as "null" rather than failing.
            String channels = target == null ? "null"
                    : ("sms=" + target.isFwdToSMS()
                    + ",email=" + target.isFwdToEmail()
                    + ",web=" + target.isFwdToWeb()
                    + ",net=" + target.isFwdToNet()
                    + ",bark=" + target.isFwdToBark()
                    + ",qywx=" + target.isFwdToQywx()
                    + ",feishu=" + target.isFwdToFeishu()
                    + ",dingding=" + target.isFwdToDingding()
                    + ",wx=" + target.isFwdToWx());
            DebugLog.recordDebug(context, "LOWBATTERY_DIAG stage=" + stage + " requestKey=" + request.getKey() + ", channels=" + channels);
        } catch (Exception e) {
            DebugLog.logErrorWithUpload(context, "LOWBATTERY_DIAG stage=diagnostic_error", e);
        }
    }

    public static void saveLowBatteryTargets(Context context, String targetPhone, String targetEmail) {
        com.syvotec.wozhuan3.domain.IncludeTargetsBean target = getLowBatteryTargets(context);
        if (target == null) {
            target = new com.syvotec.wozhuan3.domain.IncludeTargetsBean();
        }
        // A blank or null phone leaves any existing SMS settings unchanged; this method never
        // turns a channel off.
        if (targetPhone != null && StringUtils.isNotBlank(targetPhone)) {
            target.setFwdToSMS(true);
            target.setFwdToSMSTargets(targetPhone);
        }
        if (targetEmail != null && StringUtils.isNotBlank(targetEmail)) {
            target.setFwdToEmail(true);
            target.setFwdToEmailTargets(targetEmail);
        }

        // The target is written back even when neither argument was set, which creates an empty
        // stored entry if none existed.
        storeLowBatteryTargets(context, target);
    }

    public static void storeLowBatteryTargets(Context context, com.syvotec.wozhuan3.domain.IncludeTargetsBean target) {
        SettingsStore.getInstance(context).putValue(context, "DB_LOW_BATTERY_FWD_TARGETS",
                gson.toJson(target));
    }
}
