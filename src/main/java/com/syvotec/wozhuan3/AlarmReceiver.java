package com.syvotec.wozhuan3;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirodor.base.domain.TimingConfig;
import com.brirodor.base.utils.LowBatteryAlarmScheduler;
import com.syvotec.wozhuan3.domain.FwdDailyIntervalTask;
import com.syvotec.wozhuan3.utils.BatteryUtils;
import com.syvotec.wozhuan3.utils.DebugLog;

/**
 * Target of the app's alarms. The alarm id extra names the job: the class name of
 * FwdDailyIntervalTask for the daily forward, or the low-battery rule name for the battery check.
 * After the job the alarm is set again for its next time.
 */
public class AlarmReceiver extends BroadcastReceiver {
    public static final String EXTRA_ALARM_ID = "com.example.wozhuan3.alarm.EXTRA_ALARM_ID";
    public static final String EXTRA_ALARM_TIME = "com.example.wozhuan3.alarm.EXTRA_ALARM_TIME";

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context appContext = context.getApplicationContext();
        final String alarmId = intent.getStringExtra(EXTRA_ALARM_ID);
        DebugLog.recordDebugIfEnabled(appContext, "alarm " + alarmId + " set for "
                + intent.getStringExtra(EXTRA_ALARM_TIME) + " received");
        // The jobs read settings and may use the network, so they run off the main thread; the
        // pending result keeps the process alive until they are done.
        final PendingResult pendingResult = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runAlarm(appContext, alarmId);
                } catch (Exception e) {
                    DebugLog.logError("alarm " + alarmId + " failed", e);
                } finally {
                    pendingResult.finish();
                }
            }
        }).start();
    }

    private static void runAlarm(Context context, String alarmId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (FwdDailyIntervalTask.class.getName().equals(alarmId)) {
            FwdDailyIntervalTask task = new FwdDailyIntervalTask();
            task.doJob(context);
            task.set(context, alarmManager);
        } else if (LowBatteryAlarmScheduler.lowBatteryRuleName.equals(alarmId)) {
            BatteryUtils.checkLowBattery(context);
            TimingConfig rule = LowBatteryAlarmScheduler.loadRule(context);
            if (rule != null) {
                LowBatteryAlarmScheduler.scheduleRule(context, rule);
            }
        } else {
            DebugLog.recordDebugIfEnabled(context, "unknown alarm " + alarmId);
        }
    }
}
