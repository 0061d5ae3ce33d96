/*
 * Schedules a once-a-day alarm at the hour DailyForwarder reports, and doJob hands the work to
 * DailyForwarder.forwardDaily. getNext computes the next whole-hour time from today's date.
 * getIntent builds the broadcast PendingIntent for AlarmReceiver, and setAlarm registers it with
 * setAlarmClock. set only adds an alarm, while cancelAndSet first clears the earlier one and, when
 * the daily switch is off, only cancels.
 */
package com.syvotec.wozhuan3.domain;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.syvotec.wozhuan3.AlarmReceiver;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.utils.AndroidUtils;
import com.syvotec.wozhuan3.utils.DateFormatter;
import com.syvotec.wozhuan3.utils.DailyForwarder;
import com.syvotec.wozhuan3.utils.DebugLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FwdDailyIntervalTask implements IntervalTask {
    private static DateFormat dfDateTime = new SimpleDateFormat("yyyyMMddHHmmss");

    private PendingIntent getIntent(Context context, long alarmTime) {
        Intent alarmRecvIntent = new Intent(context, AlarmReceiver.class);
        String taskName = this.getClass().getName();
        alarmRecvIntent.putExtra("com.example.wozhuan3.alarm.EXTRA_ALARM_ID", taskName);
        alarmRecvIntent.putExtra("com.example.wozhuan3.alarm.EXTRA_ALARM_TIME", String.valueOf(alarmTime));
        // The request code is the class name's hash, so every call yields the same PendingIntent
        // slot, and FLAG_UPDATE_CURRENT swaps in the new extras. PendingIntent matching ignores
        // extras, so the intent built with time 0 in cancelAndSet still cancels the scheduled
        // alarm.
        PendingIntent pending = AndroidUtils.getPendingIntent(context, taskName.hashCode(), alarmRecvIntent, PendingIntent.FLAG_UPDATE_CURRENT,
                AndroidUtils.PendingIntentType.broadcast);
        return pending;
    }

    private void setAlarm(Context context, AlarmManager alarmManager, long alarmTime, boolean cancelPrevAlarm) {
        PendingIntent pending = getIntent(context, alarmTime);
        // The cancel happens before the enabled check, so a disabled task with cancelPrevAlarm
        // true ends with no alarm at all.
        if (cancelPrevAlarm) {
            this.cancel(context, alarmManager, pending);
        }
        if (!this.isEnabled(context)) {
            return;
        }
        DebugLog.recordDebugIfEnabled(context, "fwddaily " + "sms " + " scheduled at " + new Date(alarmTime));
        // setAlarmClock sets an exact alarm. The same PendingIntent serves as the clock's show
        // intent and as the broadcast to fire.
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(alarmTime, pending), pending);
    }

    public void cancel(Context context, AlarmManager alarmManager, PendingIntent pending) {
        try {
            alarmManager.cancel(pending);
        } catch (Exception ex) {
            DebugLog.logError("cancel alarm error", ex);
        }
    }

    public void cancelAndSet(App app, Context context, AlarmManager alarmManager) {
        Calendar nxt = null;
        try {
            nxt = getNext(context, Calendar.getInstance());
            if (nxt != null) {
                setAlarm(context, alarmManager, nxt.getTimeInMillis(), true);
            } else {
                this.cancel(context, alarmManager, getIntent(context, 0));
            }
        } catch (ParseException e) {
            DebugLog.logError("", e);
        }
    }

    @Override
    public void doJob(Context context) {
        DailyForwarder.forwardDaily(context, false);
    }

    @Override
    public String getName() {
        return "FwdDailyEmail";
    }

    /**
     * Returns the first time at the daily hour, on the hour, not before nxt, or null when the
     * switch is off. For hour 8 and nxt at 09:30, today's "...080000" is earlier, so one day is
     * added. getTodayDate must yield yyyyMMdd for the parse to succeed.
     */
    public Calendar getNext(Context context, Calendar nxt) throws ParseException {
        if (!isEnabled(context)) {
            return null;
        }
        Calendar nextExpectedCalendar = Calendar.getInstance();
        int nextDailyfwdHour = DailyForwarder.getDailyHour(context);
        String todayStr = DateFormatter.getTodayDate();
        // Zero-pads single-digit hours so the string stays 14 characters for the yyyyMMddHHmmss
        // pattern. Hour 23 gives ...230000 with no pad.
        String nextDailyFwdDateTimeStr = todayStr + (nextDailyfwdHour < 10 ? "0" : "")
                + String.valueOf(nextDailyfwdHour)
                + "0000";
        nextExpectedCalendar.setTime(dfDateTime.parse(nextDailyFwdDateTimeStr));
        // Each pass adds one calendar day. A nxt equal to the computed time leaves it unchanged,
        // and a nxt several days ahead makes the loop advance as many days as needed.
        while (nxt.after(nextExpectedCalendar)) {
            nextExpectedCalendar.add(Calendar.DATE, 1);
        }
        return nextExpectedCalendar;
    }

    @Override
    public boolean isEnabled(Context context) {
        return DailyForwarder.isDailySwitchOn(context);
    }

    @Override
    public void set(Context context, AlarmManager alarmManager) {
        Calendar nxt = null;
        try {
            // Unlike cancelAndSet, nothing is cancelled here, and a switch that is off leaves any
            // existing alarm in place.
            nxt = getNext(context, Calendar.getInstance());
            if (nxt != null) {
                setAlarm(context, alarmManager, nxt.getTimeInMillis(), false);
            }
        } catch (ParseException e) {
            DebugLog.logError("", e);
        }
    }
}
