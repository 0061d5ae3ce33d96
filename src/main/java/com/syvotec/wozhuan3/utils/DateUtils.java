package com.syvotec.wozhuan3.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fixed-pattern date texts in the device's time zone. A new formatter is made per call because
 * SimpleDateFormat is not thread-safe; Locale.US keeps ASCII digits. Today's yyyyMMdd day is
 * DateFormatter.getTodayDate.
 */
public final class DateUtils {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY_MILLIS = 24L * 3600 * 1000;

    private DateUtils() {
    }

    /**
     * e.g. "2024-03-01 08:05:09"; parseTime reads it back.
     */
    public static String formatDateTime(long time) {
        return new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date(time));
    }

    public static String formatDateTime(Context context, long time) {
        return formatDateTime(time);
    }

    /**
     * The date alone, e.g. "2024-03-01".
     */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /**
     * The day as a key, e.g. "20240301", the same form as DateFormatter.getTodayDate.
     */
    public static String formatDay(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }

    /**
     * The day key of the day that lies daysAgo days before today; 0 gives today.
     */
    public static String getSmsAt(Context context, int daysAgo) {
        return formatDay(System.currentTimeMillis() - daysAgo * DAY_MILLIS);
    }

    /**
     * Reads a formatDateTime text; null or unreadable text gives 0.
     */
    public static long parseTime(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
