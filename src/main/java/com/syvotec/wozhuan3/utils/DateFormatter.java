/*
 * Returns today's date as an eight-digit yyyyMMdd string in the default time zone, with Locale.US
 * forcing ASCII digits.
 */
package com.syvotec.wozhuan3.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {
    private DateFormatter() {}

    /**
     * 返回当前日期，yyyyMMdd 格式。
     */
    public static String getTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return sdf.format(new Date());
    }
}
