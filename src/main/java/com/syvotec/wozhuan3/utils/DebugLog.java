/*
 * Sends diagnostic text to logcat and, when AutoSwitchUtil reports debug enabled, appends
 * timestamped entries to the DEBUG_FILE setting in SettingsStore. recordDebug and
 * recordDebugIfEnabled drop blank text and swallow any exception. logErrorWithUpload also writes
 * the rendered stack trace through the same append path. Each append runs on its own new RxJava
 * thread, so callers never block on the store.
 */
package com.syvotec.wozhuan3.utils;

import android.content.Context;
import android.util.Log;

import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.db.SettingsStore;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class DebugLog {
    private static void uploadLog(final Context context, final String log) {
        // The timestamp is taken on the caller's thread before scheduling, so it records when the
        // call was made rather than when the write happens.
        final String debugTime = com.syvotec.wozhuan3.utils.DateUtils.formatDateTime(System.currentTimeMillis());
        // Append failures on the background thread go to logAppendFailure instead of reaching the
        // caller.
        io.reactivex.Observable.just(log)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .subscribe(s -> appendDebugFile(context, debugTime, log, s),
                        t -> logAppendFailure(t));
    }

    public static void recordDebug(Context context, String log) {
        recordDebugIfEnabled(context, log);
    }

    public static void recordDebugIfEnabled(Context context, String log) {
        // Any exception, including one from the debug-enabled check, is swallowed so that logging
        // never breaks the calling code.
        try {
            if (TextUtils2.isBlank(log)) {
                return;
            }

            if (AutoSwitchUtil.isDebugEnabled(context)) {
                uploadLog(context, log);
            }
        } catch (Exception e) {
            // 忽略日志记录中的异常
        }
    }

    public static void logError(String errMsg, Throwable err) {
        // With a null throwable nothing is logged, not even the message.
        if (err != null) {
            Log.e("WoZhuan2", errMsg, err);
        }
    }

    public static void logErrorWithUpload(Context context, String errMsg, Throwable err) {
        if (err == null) {
            return;
        }

        Log.e("WoZhuan2", errMsg, err);

        if (AutoSwitchUtil.isDebugEnabled(context)) {
            // The stack trace is rendered to a string so it can follow the message after a newline
            // in the stored entry.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            err.printStackTrace(pw);
            String stack = sw.toString();
            uploadLog(context, errMsg + "\n" + stack);
        }
    }

    public static List getPendingList() {
        return null;
    }

    public static int getDefaultCount() {
        return 0;
    }

    public static void logInfo(String log) {
        Log.i("WoZhuan2", log);
    }

    private static void appendDebugFile(final Context context, final String debugTime, final String log, final String s) {
        // Each entry takes the form "time:: text" and ends with "\n<br>"; a limit of 100 is passed
        // to appendLimited.
        SettingsStore.getInstance(context).appendLimited(context, "DEBUG_FILE",
                debugTime + ":: " + log + "\n<br>", 100);
    }

    private static void logAppendFailure(Throwable t) {
        Log.e("WoZhuan2", "Unable to append debug log", t);
    }
}
