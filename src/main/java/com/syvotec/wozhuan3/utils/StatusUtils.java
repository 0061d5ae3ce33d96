/*
 * Wraps StatusMapDao to keep per-type boolean flags keyed by a value and a date string, stored as
 * "true" or "false". setStatusFlag stamps today's date from DateFormatter, while putStatusFlag
 * takes an explicit date. removeStatus deletes only today's row, isStatusSet looks up by type and
 * value with no date, and clearStatus deletes every row of a type.
 */
package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.db.StatusMapDao;

public final class StatusUtils {
    private StatusUtils() {
    }

    public static void forwardSmsRange(Context context, int startIndex, int count) {
        String cur;
        // Visits positions startIndex through startIndex+count-1; for example, start 3 with count
        // 2 reads positions 3 and 4. A count of zero or less does nothing.
        for (int i = 0; i < count; i++) {
            try {
                cur = DateUtils.getSmsAt(context, startIndex + i);
            } catch (Exception e) {
                // A failed lookup skips that position silently, while a failed delete is logged
                // with an empty message.
                continue;
            }
            if (TextUtils2.isBlank(cur)) {
                continue;
            }
            try {
                StatusMapDao.getInstance(context).deleteByDate(context, cur);
            } catch (Exception e) {
                DebugLog.logError("", e);
            }

        }
    }

    public static void removeStatus(Context context, StatusType type, String val) {
        try {
            StatusMapDao.getInstance(context).deleteStatus(context, DateFormatter.getTodayDate(), type.toString(), val);
        } catch (Exception e) {
            DebugLog.logError("", e);
        }
    }
    public static void clearStatus(Context context, StatusType type) {
        try {
            StatusMapDao.getInstance(context).deleteByType(context, type.toString());
        } catch (Exception e) {
            DebugLog.logError("", e);
        }
    }

    public static boolean isStatusSet(Context context, StatusType type, String val) {
        boolean set = false;
        // A null context or blank value returns false without touching the database; any stored
        // text other than a case-insensitive "true" also reads as false.
        if (context == null || TextUtils2.isBlank(val)) {
            return set;
        }
        String dbValue = StatusMapDao.getInstance(context).getStatusValue(context, type.toString(), val);
        if (dbValue != null) {
            set = Boolean.parseBoolean(dbValue);
        }

        return set;
    }

    public static void setStatusFlag(Context context, StatusType type, String val, boolean flag) {
        putStatusFlag(context, DateFormatter.getTodayDate(), type, val, flag);
    }

    public static void putStatusFlag(Context context, String date, StatusType type, String val, boolean flag) {
        // The same guard applies here, so invalid input is silently not written.
        if (context == null || TextUtils2.isBlank(val)) {
            return;
        }
        StatusMapDao.getInstance(context).saveStatus(context, date, type.toString(), val, String.valueOf(flag));
    }
}
