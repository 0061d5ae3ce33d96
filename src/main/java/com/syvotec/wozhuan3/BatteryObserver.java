package com.syvotec.wozhuan3;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.LowBatteryNotifier;
import com.syvotec.wozhuan3.utils.TodoEventUtils;

import app.forward.MsgForwardTask;

/**
 * Forwards the low-battery notice (a request of type 2) to the low-battery targets, at most once
 * per configured interval, while the low-battery switch is on.
 */
public class BatteryObserver {
    private static final BatteryObserver instance = new BatteryObserver();

    public static BatteryObserver getInstance() {
        return instance;
    }

    /**
     * rate is the battery level as a fraction, 0.15 for 15%.
     */
    public synchronized void notifyLowBattery(Context context, double rate) {
        SettingsStore store = SettingsStore.getInstance(context);
        if (!Boolean.parseBoolean(store.getValue(context, "LOW_BATTERY_FWD_SWITCH"))) {
            DebugLog.recordDebug(context, "LOWBATTERY_DIAG stage=skip reason=switch_off");
            return;
        }
        if (!LowBatteryNotifier.shouldNotifyLowBattery(context)) {
            return;
        }
        IncludeTargetsBean targets = LowBatteryNotifier.getLowBatteryTargets(context);
        if (targets == null) {
            DebugLog.recordDebug(context, "LOWBATTERY_DIAG stage=skip reason=no_targets");
            return;
        }
        // The device name the user gave on the low-battery screen tells which phone is low.
        String name = store.getValue(context, "DB_LOW_BATTERY_NAME");
        String content = (TextUtils2.isNotBlank(name) ? name + " " : "")
                + context.getString(R.string.text_lowbattery) + ": " + Math.round(rate * 100) + "%";
        long now = System.currentTimeMillis();
        MsgFwdRequest request = new MsgFwdRequest();
        request.setType(MsgFwdRequest.MSG_TYPE_LOWBATTERY);
        request.setContent(content);
        request.setRealContent(content);
        request.setFrom(TextUtils2.isNotBlank(name) ? name : "");
        request.setRecvTime(now);
        request.setTarget(targets);
        // Read by LowBatteryNotifier.shouldNotifyLowBattery for the interval.
        store.putValue(context, "DB_LOW_BATTERY_NOTIFYTIME", String.valueOf(now));
        LowBatteryNotifier.logForwardDiagnostics(context, request, "request_created");
        TodoEventUtils.addTodoEvent(context, request);
        new MsgForwardTask(context, request).start();
    }
}
