package com.syvotec.wozhuan3.utils;

import android.app.AlarmManager;
import android.content.Context;

import com.brirodor.base.domain.TimingConfig;
import com.brirodor.base.utils.LowBatteryAlarmScheduler;
import com.syvotec.wozhuan3.domain.FwdDailyIntervalTask;
import com.syvotec.wozhuan3.domain.IntervalTask;

/**
 * Sets the alarms of the recurring jobs again, as the ongoing service does on every start: the
 * interval tasks and the stored timing rules. AlarmReceiver runs them.
 */
public class IntervalTaskScheduler {

    public static void rescheduleIntervalTasks(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        IntervalTask[] tasks = {new FwdDailyIntervalTask()};
        for (IntervalTask task : tasks) {
            try {
                task.set(context, alarmManager);
            } catch (Exception e) {
                DebugLog.logError("reschedule " + task.getName() + " failed", e);
            }
        }
    }

    public static void rescheduleTimingRules(Context context) {
        for (TimingConfig rule : LowBatteryAlarmScheduler.loadAllRules(context)) {
            try {
                LowBatteryAlarmScheduler.scheduleRule(context, rule);
            } catch (Exception e) {
                DebugLog.logError("reschedule rule " + rule.getName() + " failed", e);
            }
        }
    }
}
