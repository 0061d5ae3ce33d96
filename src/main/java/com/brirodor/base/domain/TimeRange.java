/*
 * Serializable weekly time window, made of weekday numbers plus a start and end hour and minute,
 * which Gson builds from a JSON array and which renders as readable text. getTimeRangeList parses
 * with the shared Gson instance and list type. toDesc parses a JSON string and joins each range's
 * toString(context, range) text. Each text is the weekday names joined by commas, then the times
 * in parentheses. Without a context, the weekday part falls back to "day" plus the number.
 */
package com.brirodor.base.domain;

import android.content.Context;

import com.brirodor.base.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TimeRange implements Serializable {
    /**
     * Returns null for null input; otherwise Gson parses a JSON array into TimeRange objects, and
     * malformed JSON makes Gson throw.
     */
    public static List<TimeRange> getTimeRangeList(String jsonString){
        if(jsonString == null){
            return null;
        }
        // gson and listType are declared below, but as static fields they are initialised when the
        // class loads, before any static method can run.
        return gson.fromJson(jsonString,listType);
    }

    public static String toDesc(Context context, String jsonString){
        if(jsonString == null){
            return "";
        }
        List<TimeRange> timeRanges = getTimeRangeList(jsonString);
        // Gson can still yield null, for instance for the JSON literal null, so this guard keeps
        // the loop away from it.
        if(timeRanges == null){
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (TimeRange timeRange : timeRanges){
            stringBuffer.append(toString(context, timeRange));
            // Two spaces follow every range, including the last, so two ranges give "A  B  ".
            stringBuffer.append("  ");
        }
        return stringBuffer.toString();
    }
    private static Gson gson = new Gson();
    /**
     * The TypeToken keeps the ArrayList<TimeRange> element type, so Gson builds TimeRange objects
     * rather than generic maps.
     */
    private static final Type listType = new TypeToken<ArrayList<TimeRange>>(){}.getType();

    /**
     * Day numbers 1 to 7 map to Monday through Sunday in describeWeekDays.
     */
    private List<Integer> weekDays;
    private int timeFromHour;
    private int timeFromMin;
    private int timeToHour;
    private int timeToMin;

    public int getTimeFromHour() {
        return timeFromHour;
    }

    public int getTimeFromMin() {
        return timeFromMin;
    }

    public int getTimeToHour() {
        return timeToHour;
    }

    public int getTimeToMin() {
        return timeToMin;
    }

    public List<Integer> getWeekDays() {
        return weekDays;
    }

    public void setTimeFromHour(int timeFromHour) {
        this.timeFromHour = timeFromHour;
    }

    public void setTimeFromMin(int timeFromMin) {
        this.timeFromMin = timeFromMin;
    }

    public void setTimeToHour(int timeToHour) {
        this.timeToHour = timeToHour;
    }

    public void setTimeToMin(int timeToMin) {
        this.timeToMin = timeToMin;
    }

    public void setWeekDays(List<Integer> weekDays) {
        this.weekDays = weekDays;
    }

    @Override
    public String toString() {
        // No context is passed, so the days render with the "day" fallback.
        return toString(null, this);
    }

    private static String describeWeekDays(Context context, TimeRange timeRange){
        if(timeRange == null || timeRange.getWeekDays() == null){
            return "";
        }

        StringBuffer stringBuffer = new StringBuffer();
        for (int day : timeRange.getWeekDays()){
            switch (day) {
                case 1: {
                    if (context != null) {
                        stringBuffer.append(context.getString(R.string.monday));
                    } else {
                        // Without a context the method returns at the first listed day, so [3, 5]
                        // yields just "day3".
                        return "day" + 1;
                    }
                    break;
                }
                case 2: {
                    if (context != null) {
                        stringBuffer.append(context.getString(R.string.tuesday));
                    } else {
                        return "day" + 2;
                    }
                    break;
                }
                case 3: {
                    if (context != null) {
                        stringBuffer.append(context.getString(R.string.wednesday));
                    } else {
                        return "day" + 3;
                    }
                    break;
                }
                case 4: {
                    if (context != null) {
                        stringBuffer.append(context.getString(R.string.thursday));
                    } else {
                        return "day" + 4;
                    }
                    break;
                }
                case 5: {
                    if (context != null) {
                        stringBuffer.append(context.getString(R.string.friday));
                    } else {
                        return "day" + 5;
                    }
                    break;
                }
                case 6: {
                    if (context != null) {
                        stringBuffer.append(context.getString(R.string.saturday));
                    } else {
                        return "day" + 6;
                    }
                    break;
                }
                case 7: {
                    if (context != null) {
                        stringBuffer.append(context.getString(R.string.sunday));
                    } else {
                        return "day" + 7;
                    }
                    break;
                }
            }
            // A comma follows each listed day; the final one is cut below.
            stringBuffer.append(",");
        }
        // drop the trailing separator; nothing to drop for an empty list
        if (stringBuffer.length() == 0) {
            return "";
        }
        // For [1, 3] the buffer holds the Monday and Wednesday strings, each followed by a comma,
        // and the substring drops the last comma.
        return stringBuffer.substring(0, stringBuffer.length() - 1);
    }

    /**
     * timeRange must not be null, since its getters are called before any check. Numbers are not
     * zero-padded, so 9:05 to 17:00 over [1] renders as the Monday string followed by
     * "(9:5~17:0)".
     */
    public static String toString(Context context, TimeRange timeRange) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(timeRange.getTimeFromHour());
        stringBuffer.append(":");
        stringBuffer.append(timeRange.getTimeFromMin());
        stringBuffer.append("~");
        stringBuffer.append(timeRange.getTimeToHour());
        stringBuffer.append(":");
        stringBuffer.append(timeRange.getTimeToMin());

        return describeWeekDays(context, timeRange) + "(" + stringBuffer.toString() + ")";
    }
}
