package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.FwdLog;
import com.syvotec.wozhuan3.domain.SMSStat;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The forward log (the last 100 forwards) and the forward counts: in total, per month (yyyyMM)
 * and per day (yyyyMMdd). The monthly count is the free quota's measure.
 */
public class ForwardCountUtil {
    private static final String KEY_LOG = "DB_FWD_LOG";
    private static final String KEY_TOTAL = "DB_FWD_COUNT_TOTAL";
    private static final String MAP_MONTH = "DB_FWD_COUNT_MONTH_MAP";
    private static final String MAP_DAY = "DB_FWD_COUNT_DAY_MAP";
    private static final int LOG_SIZE = 100;
    private static Gson gson = new Gson();

    /**
     * Logs one forward and counts it.
     */
    public static synchronized void recordForward(Context context, FwdLog log) {
        SettingsStore store = SettingsStore.getInstance(context);
        if (log != null) {
            store.appendLimited(context, KEY_LOG, gson.toJson(log), LOG_SIZE);
        }
        store.increaseCount(context, KEY_TOTAL, 1);
        store.putMapValue(context, MAP_MONTH, getCurrentMonth(), String.valueOf(getMonthlyCount(context) + 1));
        store.putMapValue(context, MAP_DAY, DateFormatter.getTodayDate(), String.valueOf(getDailyCount(context) + 1));
    }

    /** The logged forwards, newest first. */
    public static List<FwdLog> getFwdLogs(Context context) {
        List<FwdLog> logs = new ArrayList<>();
        String stored = SettingsStore.getInstance(context).getValue(context, KEY_LOG);
        if (stored == null) {
            return logs;
        }
        try {
            JSONArray entries = new JSONArray(stored);
            for (int i = entries.length() - 1; i >= 0; i--) {
                logs.add(gson.fromJson(entries.getString(i), FwdLog.class));
            }
        } catch (Exception e) {
            DebugLog.logError("unreadable forward log", e);
        }
        return logs;
    }

    public static String getCurrentMonth() {
        return new SimpleDateFormat("yyyyMM").format(new Date());
    }

    public static int getForwardCount(Context context) {
        return toInt(SettingsStore.getInstance(context).getValue(context, KEY_TOTAL));
    }

    public static int getMonthlyCount(Context context) {
        return toInt(SettingsStore.getInstance(context).getMapValue(context, MAP_MONTH, getCurrentMonth()));
    }

    /** Sets this month's count (the server may know a higher one). */
    public static void setMonthlyCount(Context context, int count) {
        SettingsStore.getInstance(context).putMapValue(context, MAP_MONTH, getCurrentMonth(), String.valueOf(count));
    }

    public static int getDailyCount(Context context) {
        return toInt(SettingsStore.getInstance(context).getMapValue(context, MAP_DAY, DateFormatter.getTodayDate()));
    }

    /** The forward counts of today, this month, this year and in total. */
    public static SMSStat getSmsStat(Context context) {
        SMSStat stat = new SMSStat();
        stat.setSmsFwdToday(getDailyCount(context));
        stat.setSmsFwdThisMonth(getMonthlyCount(context));
        stat.setTotalFwded(getForwardCount(context));
        String year = getCurrentMonth().substring(0, 4);
        int yearCount = 0;
        Map<String, String> months = SettingsStore.getInstance(context).getAll(context, MAP_MONTH);
        for (Map.Entry<String, String> month : months.entrySet()) {
            if (month.getKey().startsWith(year)) {
                yearCount += toInt(month.getValue());
            }
        }
        stat.setSmsFwdThisYear(yearCount);
        return stat;
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
