package com.syvotec.wozhuan3.utils;

import android.content.Context;

import app.forward.MsgForwardTask;

import com.brirodor.base.utils.TextUtils2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Notification, missed-call and low-battery events waiting to be forwarded, kept as one JSON list
 * under DB_TODO_EVENTS. An event leaves the list once MsgForwardTask marked it processed, or after
 * 24 hours.
 */
public class TodoEventUtils {

    private static final String KEY = "DB_TODO_EVENTS";
    private static final long MAX_AGE = 24 * 3600 * 1000L;
    private static final Gson gson = new Gson();

    public static synchronized void addTodoEvent(Context context, MsgFwdRequest mfr) {
        List<MsgFwdRequest> list = load(context);
        if (!list.contains(mfr)) {
            list.add(mfr);
            save(context, list);
        }
    }

    /**
     * Drops the finished and expired events, then forwards the rest again. Each forward checks
     * the processed mark itself, so an event still in flight is not sent twice.
     */
    public static void prepare(Context context) {
        List<MsgFwdRequest> pending = new ArrayList<>();
        synchronized (TodoEventUtils.class) {
            List<MsgFwdRequest> list = load(context);
            long now = System.currentTimeMillis();
            boolean changed = false;
            for (Iterator<MsgFwdRequest> it = list.iterator(); it.hasNext(); ) {
                MsgFwdRequest mfr = it.next();
                if (MsgFwdProcessState.isRequestProcessed(context, mfr) || now - mfr.getRecvTime() > MAX_AGE) {
                    it.remove();
                    changed = true;
                } else {
                    pending.add(mfr);
                }
            }
            if (changed) {
                save(context, list);
            }
        }
        for (MsgFwdRequest mfr : pending) {
            DebugLog.recordDebugIfEnabled(context, "forwarding todo event " + mfr.getKey());
            new MsgForwardTask(context, mfr).start();
        }
    }

    private static List<MsgFwdRequest> load(Context context) {
        String json = SettingsStore.getInstance(context).getValue(context, KEY);
        if (TextUtils2.isBlank(json)) {
            return new ArrayList<>();
        }
        try {
            List<MsgFwdRequest> list = gson.fromJson(json, new TypeToken<ArrayList<MsgFwdRequest>>() {
            }.getType());
            return list == null ? new ArrayList<MsgFwdRequest>() : list;
        } catch (Exception e) {
            DebugLog.logError("bad todo events", e);
            return new ArrayList<>();
        }
    }

    private static void save(Context context, List<MsgFwdRequest> list) {
        SettingsStore.getInstance(context).putValue(context, KEY, gson.toJson(list));
    }
}
