package com.syvotec.wozhuan3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Persistent key/value settings in the settings_store table. Plain keys are stored under the name
 * "", a named map (also called a group or a table by its callers) under its own name. The callers
 * reach the same few operations under several method names.
 */
public class SettingsStore {

    private static final String PLAIN = "";

    private static SettingsStore instance;

    private SettingsStore() {
    }

    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    public static SettingsStore getStore(Context context) {
        return getInstance(context);
    }

    // ---- plain keys

    public String getValue(Context context, String key) {
        return getMapValue(context, PLAIN, key);
    }

    public String get(Context context, String key) {
        return getValue(context, key);
    }

    public String getString(Context context, String key) {
        return getValue(context, key);
    }

    public void putValue(Context context, String key, String value) {
        putMapValue(context, PLAIN, key, value);
    }

    public void put(Context context, String key, String value) {
        putValue(context, key, value);
    }

    public void setValue(Context context, String key, String value) {
        putValue(context, key, value);
    }

    public void putString(Context context, String key, String value) {
        putValue(context, key, value);
    }

    public void setString(Context context, String key, String value) {
        putValue(context, key, value);
    }

    public void removeValue(Context context, String key) {
        removeMapValue(context, PLAIN, key);
    }

    public void remove(Context context, String key) {
        removeValue(context, key);
    }

    /**
     * Adds delta to the number stored under key; a missing or non-numeric value counts as 0.
     */
    public synchronized void increaseCount(Context context, String key, int delta) {
        long count = 0;
        try {
            count = Long.parseLong(getValue(context, key));
        } catch (NumberFormatException e) {
            // missing or not a number
        }
        putValue(context, key, String.valueOf(count + delta));
    }

    /**
     * Keeps the entries under key as a JSON array, adds entry and drops the oldest beyond max.
     */
    public synchronized void appendLimited(Context context, String key, String entry, int max) {
        JSONArray entries = new JSONArray();
        String stored = getValue(context, key);
        if (stored != null) {
            try {
                entries = new JSONArray(stored);
            } catch (JSONException e) {
                // an unreadable list starts over
            }
        }
        entries.put(entry);
        while (entries.length() > max) {
            entries.remove(0);
        }
        putValue(context, key, entries.toString());
    }

    // ---- named maps and tables

    public String getMapValue(Context context, String map, String key) {
        DbManager dbManager = DbManager.getInstance(context);
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbManager.openReadableDatabase();
            cursor = database.query("settings_store", new String[]{"value"}, "name=? and key=?",
                    new String[]{map, key}, null, null, null);
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbManager.closeDatabase();
        }
    }

    public String getValue(Context context, String map, String key) {
        return getMapValue(context, map, key);
    }

    public String getGroupString(Context context, String map, String key) {
        return getMapValue(context, map, key);
    }

    public String getTableValue(Context context, String table, String key) {
        return getMapValue(context, table, key);
    }

    public void putMapValue(Context context, String map, String key, String value) {
        DbManager dbManager = DbManager.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("name", map);
        values.put("key", key);
        values.put("value", value);
        try {
            dbManager.openWritableDatabase().insertWithOnConflict("settings_store", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            dbManager.closeDatabase();
        }
    }

    public void putValue(Context context, String map, String key, String value) {
        putMapValue(context, map, key, value);
    }

    public void setMapValue(Context context, String map, String key, String value) {
        putMapValue(context, map, key, value);
    }

    public void putGroupString(Context context, String map, String key, String value) {
        putMapValue(context, map, key, value);
    }

    public void setTableValue(Context context, String table, String key, String value) {
        putMapValue(context, table, key, value);
    }

    public void removeMapValue(Context context, String map, String key) {
        DbManager dbManager = DbManager.getInstance(context);
        try {
            dbManager.openWritableDatabase().delete("settings_store", "name=? and key=?",
                    new String[]{map, key});
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * All entries of a named map, least recently written first.
     */
    public Map<String, String> getAll(Context context, String map) {
        Map<String, String> result = new LinkedHashMap<>();
        DbManager dbManager = DbManager.getInstance(context);
        Cursor cursor = null;
        try {
            cursor = dbManager.openReadableDatabase().query("settings_store",
                    new String[]{"key", "value"}, "name=?", new String[]{map}, null, null, "rowid");
            while (cursor.moveToNext()) {
                result.put(cursor.getString(0), cursor.getString(1));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbManager.closeDatabase();
        }
        return result;
    }
}
