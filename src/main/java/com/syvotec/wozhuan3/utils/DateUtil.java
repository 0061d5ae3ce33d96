package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.brirodor.base.domain.TimeRange;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.domain.Rule;

import java.util.Calendar;
import java.util.List;

public final class DateUtil {
    private DateUtil() {
    }

    /**
     * Time of day only for today's times, otherwise numeric date and time, in the user's locale
     * and 12/24-hour setting.
     */
    public static String formatTime(Context context, long time) {
        int flags = android.text.format.DateUtils.FORMAT_SHOW_TIME;
        if (!android.text.format.DateUtils.isToday(time)) {
            flags |= android.text.format.DateUtils.FORMAT_SHOW_DATE
                    | android.text.format.DateUtils.FORMAT_NUMERIC_DATE;
        }
        return android.text.format.DateUtils.formatDateTime(context, time, flags);
    }

    /**
     * A rule without time ranges accepts every time. Otherwise the time must fall in one range:
     * on one of its weekdays (1 Monday to 7 Sunday; none listed means every day) and between its
     * from and to times, both included. A from later than to runs over midnight, e.g. 22:00~6:00.
     */
    public static boolean inRuleTimeRange(Context context, long time, Rule rule) {
        String json = rule.getTimeRangeJsonString();
        if (TextUtils2.isBlank(json)) {
            return true;
        }
        List<TimeRange> ranges = TimeRange.getTimeRangeList(json);
        if (ranges == null || ranges.isEmpty()) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar counts Sunday as 1 and Saturday as 7.
        int weekDay = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        for (TimeRange range : ranges) {
            if (range.getWeekDays() != null && !range.getWeekDays().isEmpty()
                    && !range.getWeekDays().contains(weekDay)) {
                continue;
            }
            int from = range.getTimeFromHour() * 60 + range.getTimeFromMin();
            int to = range.getTimeToHour() * 60 + range.getTimeToMin();
            boolean inside = from <= to ? (minute >= from && minute <= to) : (minute >= from || minute <= to);
            if (inside) {
                return true;
            }
        }
        return false;
    }
}
