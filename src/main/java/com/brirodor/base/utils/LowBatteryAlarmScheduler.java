/*
 * Works out and schedules the next firing of the low-battery check rule, a TimingConfig, and
 * stores rules as JSON in the DB_TIMING_RULES settings table. computeNextTriggerFrom starts from
 * the rule's start date and time and steps forward by the repeat interval until it passes the
 * candidate time. It drops the result if it falls past an optional end time. scheduleRule turns
 * that time into an AlarmManager alarm clock that broadcasts to AlarmReceiver. Missing start and
 * end dates are written back onto the rule object it was given.
 */
package com.brirodor.base.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.brirodor.base.domain.TimingConfig;
import com.brirodor.base.domain.TimingRepeatType;
import com.brirodor.base.domain.TimingType;
import com.syvotec.wozhuan3.AlarmReceiver;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.utils.AndroidUtils;
import com.syvotec.wozhuan3.utils.DateFormatter;
import com.syvotec.wozhuan3.utils.DebugLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LowBatteryAlarmScheduler {
    /**
     * The value serves as the rule's name and command and as its settings key, so storeRule
     * overwrites one single stored low-battery rule.
     */
    public static final String lowBatteryRuleName = TimingType.LowbatteryCheck.name();
    static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * This pattern takes 14 digits. Each parse joins a yyyyMMdd date, a time string and a
     * two-digit padded value, so the time string has to supply HHmm and the padded value the
     * seconds.
     */
    private static DateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private static Gson gson = new Gson();

    /**
     * Uses the current time as the candidate, so a start time in the past is rolled forward to the
     * next occurrence from now.
     */
    public static Calendar computeNextTrigger(Context context, TimingConfig rule)
            throws ParseException {
        return computeNextTriggerFrom(context, Calendar.getInstance(), rule);
    }

    // Returns the first trigger time not before the candidate, or null when the rule should not fire.
    public static Calendar computeNextTriggerFrom(Context context, Calendar candidate, TimingConfig rule)
            throws ParseException {
        DebugLog.recordDebug(context, "LOWBATTERY_DIAG stage=schedule_rule ruleId="
                + rule.getName() + ", enabled=" + rule.isActive() + ", repeatType="
                + rule.getRepeatType() + ", repeatValue=" + rule.getInterval()
                + ", repeatSeconds=" + rule.getCount());
        // An inactive rule is never scheduled, whatever its other fields say.
        if (!rule.isActive()) {
            DebugLog.recordDebug(context, "LOWBATTERY_DIAG stage=not_scheduled reason=rule_disabled");
            return null;
        }
        Calendar endTime = null;
        // isEnabled() switches on the end-time check. The end date defaults to tomorrow when blank
        // and is stored back on the rule.
        if (rule.isEnabled()) {
            try {
                endTime = Calendar.getInstance();
                String endDay = padTwoDigits(rule.getEndDay());
                if (TextUtils2.isBlank(rule.getContent())) {
                    rule.setContent(tomorrowDateString());
                }
                endTime.setTime(dateTimeFormat.parse(rule.getContent() + rule.getEndTime() + endDay));
                if (candidate.after(endTime)) {
                    DebugLog.recordDebug(context, "LOWBATTERY_DIAG stage=not_scheduled reason=end_passed end="
                            + endTime.getTimeInMillis());
                    return null;
                }
            } catch (Exception exp) {
                DebugLog.logErrorWithUpload(context, "LOWBATTERY_DIAG stage=not_scheduled reason=invalid_end", exp);
                return null;
            }
        }
        Calendar nextTime = Calendar.getInstance();
        String startDay = padTwoDigits(rule.getStartDay());
        // A blank start date defaults to today and is stored back. A parse failure of the start
        // time is not caught here but is passed up as ParseException.
        if (TextUtils2.isBlank(rule.getTarget())) {
            rule.setTarget(DateFormatter.getTodayDate());
        }
        nextTime.setTime(dateTimeFormat.parse(rule.getTarget() + rule.getStartTime() + startDay));
        // Each step adds interval minutes plus count seconds. For example, starting at 08:00 with
        // interval 15, count 30 and candidate 08:40 gives 08:15:30, 08:31:00, then 08:46:30, which
        // is returned. A time exactly equal to the candidate stops the loop.
        if (rule.getRepeatType().equals(TimingRepeatType.byMin)) {
            while (candidate.after(nextTime)) {
                nextTime.add(Calendar.MINUTE, rule.getInterval());
                nextTime.add(Calendar.SECOND, rule.getCount());
            }
        } else if (rule.getRepeatType().equals(TimingRepeatType.byHour)) {
            while (candidate.after(nextTime)) nextTime.add(Calendar.HOUR_OF_DAY, rule.getInterval());
        } else if (rule.getRepeatType().equals(TimingRepeatType.byDay)) {
            while (candidate.after(nextTime)) nextTime.add(Calendar.DATE, 1);
        } else if (candidate.after(nextTime)) {
            nextTime = null;
        }
        // endTime is non-null here, because an enabled rule with no end time has already returned
        // null above.
        if (rule.isEnabled() && nextTime != null && nextTime.after(endTime)) {
            DebugLog.recordDebug(context, "LOWBATTERY_DIAG stage=not_scheduled reason=next_after_end");
            return null;
        }
        if (nextTime == null)
            DebugLog.recordDebug(context, "LOWBATTERY_DIAG stage=not_scheduled reason=start_passed");
        return nextTime;
    }

    /**
     * The Context is not used. This sets isEnabled, which turns on the end-time check, and leaves
     * the active flag, start and end fields and count at TimingConfig defaults.
     */
    public static TimingConfig createRule(Context context, TimingRepeatType type, int interval) {
        TimingConfig rule = new TimingConfig();
        rule.setName(lowBatteryRuleName);
        rule.setCommand(lowBatteryRuleName);
        rule.setEnabled(true);
        rule.setRepeatType(type);
        rule.setInterval(interval);
        return rule;
    }

    /**
     * A null next time schedules nothing and does not cancel an earlier alarm. ParseException is
     * logged and swallowed, while RuntimeException is logged and rethrown.
     */
    public static void scheduleRule(Context context, TimingConfig rule) {
        try {
            Calendar nextTime = computeNextTrigger(context, rule);
            if (nextTime != null)
                scheduleAlarm(context, rule, nextTime.getTimeInMillis());
        } catch (ParseException e) {
            DebugLog.logErrorWithUpload(context, "LOWBATTERY_DIAG stage=schedule_error", e);
        } catch (RuntimeException e) {
            DebugLog.logErrorWithUpload(context, "LOWBATTERY_DIAG stage=schedule_error", e);
            throw e;
        }
    }

    private static void scheduleAlarm(Context context, TimingConfig rule, long nextTime) {
        PendingIntent alarmIntent = buildAlarmIntent(context, rule, nextTime);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The cancel uses an equal PendingIntent, the same request code and target, so any earlier
        // alarm for this rule is cleared before the new one is set.
        cancelAlarm(context, alarmManager, rule, alarmIntent);
        if (!rule.isActive()) return;
        DebugLog.recordDebugIfEnabled(context, "rule " + rule.getName() + "," + rule.getCommand() + " scheduled at " + new Date(nextTime));
        AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(nextTime, alarmIntent);
        // setAlarmClock fires at the exact time even in idle modes, and the system may show it as
        // an upcoming alarm.
        alarmManager.setAlarmClock(info, alarmIntent);
        DebugLog.recordDebug(context, "LOWBATTERY_DIAG stage=alarm_scheduled ruleId="
                + rule.getName() + ", nextTime=" + nextTime + ", nextDate=" + new Date(nextTime));
    }

    /**
     * Exceptions from cancel are logged and not rethrown; the rule argument is not used.
     */
    public static void cancelAlarm(Context context, AlarmManager alarmManager, TimingConfig rule, PendingIntent alarmIntent) {
        try {
            alarmManager.cancel(alarmIntent);
        } catch (Exception e) {
            DebugLog.logErrorWithUpload(context, "LOWBATTERY_DIAG stage=alarm_cancel_error", e);
        }
    }

    private static PendingIntent buildAlarmIntent(Context context, TimingConfig rule, long nextTime) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("com.example.wozhuan3.alarm.EXTRA_ALARM_ID", rule.getName());
        intent.putExtra("com.example.wozhuan3.alarm.EXTRA_ALARM_TIME", String.valueOf(nextTime));
        // The request code is the hash of the rule name, so each rule name maps to one
        // PendingIntent. FLAG_UPDATE_CURRENT replaces its extras with the new time.
        return AndroidUtils.createPendingIntent(context, rule.getName().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT, AndroidUtils.PendingIntentType.broadcast);
    }

    /**
     * The key is the fixed low-battery name whatever the rule's own name, and the result is always
     * true.
     */
    public static boolean storeRule(Context context, TimingConfig rule) {
        SettingsStore.getInstance(context).putValue(context, "DB_TIMING_RULES", lowBatteryRuleName, gson.toJson(rule));
        return true;
    }

    public static boolean saveRule(Context context, TimingConfig rule) {
        return storeRule(context, rule);
    }

    /**
     * Returns null when nothing or only a blank value is stored; malformed JSON throws from Gson.
     */
    public static TimingConfig loadRule(Context context) {
        String value = SettingsStore.getInstance(context).getValue(context, "DB_TIMING_RULES", lowBatteryRuleName);
        if (TextUtils2.isNotBlank(value)) return gson.fromJson(value, TimingConfig.class);
        return null;
    }

    /**
     * Blank entries are skipped, and entries that fail to parse are logged and left out, so one
     * bad entry does not stop the rest from loading.
     */
    public static List<TimingConfig> loadAllRules(Context context) {
        Map<String, String> map = SettingsStore.getInstance(context).getAll(context, "DB_TIMING_RULES");
        List<TimingConfig> rules = new ArrayList<>();
        if (map != null && map.size() > 0) {
            for (String rString : map.values()) {
                if (TextUtils2.isNotBlank(rString)) {
                    try {
                        TimingConfig rule = gson.fromJson(rString, TimingConfig.class);
                        if (rule != null) rules.add(rule);
                    } catch (Exception exp) {
                        DebugLog.logErrorWithUpload(context, "LOWBATTERY_DIAG stage=rule_load_error", exp);
                    }
                }
            }
        }
        return rules;
    }

    /**
     * Gives tomorrow's date in yyyyMMdd, the format the end-time parse expects.
     */
    public static String tomorrowDateString() {
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(new Date());
        todayCalendar.add(Calendar.DAY_OF_YEAR, 1);
        return dayFormat.format(todayCalendar.getTime());
    }

    /**
     * For example, "5" becomes "05"; values of other lengths are returned unchanged.
     */
    private static String padTwoDigits(String value) {
        return value.length() == 1 ? "0" + value : value;
    }
}
