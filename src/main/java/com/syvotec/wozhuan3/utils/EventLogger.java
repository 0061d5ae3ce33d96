package com.syvotec.wozhuan3.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 统一的事件埋点入口。
 */
public class EventLogger {

    /**
     * 上报无参事件。
     *
     * @param context 传入的上下文对象
     * @param eventName 事件名称
     */
    public static void logEvent(Context context, String eventName) {
        // Passes an empty map instead of null.
        logEventWithParams(context, eventName, new HashMap<String, String>());
    }

    /**
     * 上报带单个键值参数的事件。
     *
     * @param context 传入的上下文对象
     * @param eventName 事件名称
     * @param key 参数键
     * @param value 参数值
     */
    public static void logEventWithParam(Context context, String eventName, String key, String value) {
        // A null key sends no parameters. A null value is stored as "", so the map never holds
        // null values.
        Map<String, String> params = new HashMap<String, String>();
        if (key != null) {
            params.put(key, value == null ? "" : value);
        }
        logEventWithParams(context, eventName, params);
    }

    /**
     * 上报带多个参数的事件，当前不做任何处理。
     *
     * @param context     Context; context
     * @param eventName   String; event name
     * @param params      Map; event params
     */
    public static void logEventWithParams(Context context, String eventName, Map<String, String> params) {
    }
}
