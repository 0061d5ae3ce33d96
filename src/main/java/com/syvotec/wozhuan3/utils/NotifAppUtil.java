package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvotec.wozhuan3.db.SettingsStore;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Names the user gave to the apps whose notifications are forwarded (DB_NOTIF_APP_NAMES), the
 * apps seen without a known name (DB_NOTIF_UNKNOWN_APPS, a JSON list of package names) and the
 * recent notification texts per app (DB_NOTIF_RECENT_<package>, a JSON list of RecentMessage).
 */
public class NotifAppUtil {
    private static final String NAMES = "DB_NOTIF_APP_NAMES";
    private static final String UNKNOWN = "DB_NOTIF_UNKNOWN_APPS";
    private static final String RECENT = "DB_NOTIF_RECENT_";
    private static Gson gson = new Gson();

    public static class RecentMessage {
        public long timestamp;
        public String text;
    }

    public static List<String> getUnknownApps(Context context) {
        String json = SettingsStore.getInstance(context).getValue(context, UNKNOWN);
        List<String> apps = null;
        try {
            apps = json == null ? null : gson.<List<String>>fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
        } catch (Exception e) {
            DebugLog.logError("unreadable unknown apps", e);
        }
        return apps == null ? new ArrayList<String>() : apps;
    }

    public static synchronized void removeUnknownApp(Context context, String pkg) {
        List<String> apps = getUnknownApps(context);
        if (apps.remove(pkg)) {
            SettingsStore.getInstance(context).putValue(context, UNKNOWN, gson.toJson(apps));
        }
    }

    /** Notes an app whose notification came in without a known name. */
    public static synchronized void addUnknownApp(Context context, String pkg) {
        List<String> apps = getUnknownApps(context);
        if (!apps.contains(pkg)) {
            apps.add(pkg);
            SettingsStore.getInstance(context).putValue(context, UNKNOWN, gson.toJson(apps));
        }
    }

    /** Keeps the text of a notification of the app; the newest 20 are kept. */
    public static void addRecentMessage(Context context, String pkg, String text) {
        RecentMessage message = new RecentMessage();
        message.timestamp = System.currentTimeMillis();
        message.text = text;
        SettingsStore.getInstance(context).appendLimited(context, RECENT + pkg, gson.toJson(message), 20);
    }

    public static Map<String, String> getAppNameMap(Context context) {
        return SettingsStore.getInstance(context).getAll(context, NAMES);
    }

    public static void putAppName(Context context, String pkg, String name) {
        SettingsStore.getInstance(context).putMapValue(context, NAMES, pkg, name);
    }

    public static void removeAppName(Context context, String pkg) {
        SettingsStore.getInstance(context).removeMapValue(context, NAMES, pkg);
    }

    /** The recent notification texts of an app, newest first. */
    public static List<RecentMessage> getRecentMessages(Context context, String pkg) {
        List<RecentMessage> messages = new ArrayList<>();
        String json = SettingsStore.getInstance(context).getValue(context, RECENT + pkg);
        if (json == null) {
            return messages;
        }
        try {
            JSONArray entries = new JSONArray(json);
            for (int i = entries.length() - 1; i >= 0; i--) {
                messages.add(gson.fromJson(entries.getString(i), RecentMessage.class));
            }
        } catch (Exception e) {
            DebugLog.logError("unreadable recent notifications", e);
        }
        return messages;
    }
}
