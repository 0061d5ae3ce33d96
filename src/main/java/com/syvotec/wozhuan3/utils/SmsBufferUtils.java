/*
 * Drops repeated incoming messages by remembering, for each getKey2 value, the receive time of the
 * last one saved. isRecentDuplicate reads that time from the DB_TODAY_SMS_BUFFER_MAP settings map
 * and reports a duplicate when the new receive time lies within 10 seconds either way.
 * saveRecvDate writes the time, so a duplicate can only be caught after an earlier message with
 * the same key was saved.
 */
package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.MessageIn;

public final class SmsBufferUtils {

    private SmsBufferUtils() {
    }

    public static boolean isRecentDuplicate(Context context, MessageIn mi) {
        String keyValue = mi.getKey2();
        boolean needDrop = false;
        try {
            // 上次接收到的短信recvDate
            String lastRecvData = SettingsStore.getInstance(context)
                    .getMapValue(context,"DB_TODAY_SMS_BUFFER_MAP", keyValue);
            if (TextUtils2.isNotBlank(lastRecvData)) {
                long lastRecvDateL = Long.parseLong(lastRecvData);
                // Stored 1,000,000 and new 1,009,000 differ by 9,000 ms and are dropped, while
                // 1,010,000 differs by exactly 10,000 and is kept. A stored value that is not a
                // number makes parseLong throw and counts as not a duplicate.
                if (Math.abs(lastRecvDateL - mi.getRecvDate()) < 10 * 1000) {
                    DebugLog.recordDebugIfEnabled(context, "tsb find too close mi:" + mi.getKey()+","+lastRecvDateL+","+mi.getRecvDate());
                    needDrop = true;
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                cleanupBuffer(context);
            } catch (Exception ignored) {
            }
        }
        return needDrop;
    }

    private static void cleanupBuffer(Context context) {
    }

    /**
     * Overwrites the entry for the key, so only the latest saved receive time is compared against.
     */
    public static void saveRecvDate(Context context,MessageIn mi) {
        String objStr = String.valueOf(mi.getRecvDate());
        try {
            String keyValue = mi.getKey2();
            SettingsStore.getInstance(context)
                    .putMapValue(context,"DB_TODAY_SMS_BUFFER_MAP", keyValue, objStr);
        } catch (Exception e) {

        }
    }
}
