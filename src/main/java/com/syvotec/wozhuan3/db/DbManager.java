package com.syvotec.wozhuan3.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database. The DAOs open a session with openReadableDatabase/openWritableDatabase and
 * end it with closeDatabase; the handle is closed when the last open session ends.
 */
public class DbManager {

    /**
     * The schema. To add a table, add its CREATE TABLE IF NOT EXISTS statement here: the version
     * is the number of statements, so an existing database is upgraded and gets the new table.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS the_table_statusmap (status_date TEXT NOT NULL, "
                    + "status_type TEXT NOT NULL, status_key TEXT NOT NULL, status_value TEXT, "
                    + "PRIMARY KEY (status_date, status_type, status_key))",
            // SettingsStore: plain keys have name "", named maps and tables use their own name.
            "CREATE TABLE IF NOT EXISTS settings_store (name TEXT NOT NULL, key TEXT NOT NULL, "
                    + "value TEXT, PRIMARY KEY (name, key))",
            // RuleDao: one JSON row per rule, keyed by rule set ("user.rules") and rule MD5.
            "CREATE TABLE IF NOT EXISTS rules (rule_set TEXT NOT NULL, rule_md5 TEXT NOT NULL, "
                    + "rule_json TEXT NOT NULL, PRIMARY KEY (rule_set, rule_md5))",
            // MessageDao: processed incoming messages by key; CleanupDao purges old rows.
            "CREATE TABLE IF NOT EXISTS processed_messages (msg_key TEXT PRIMARY KEY, "
                    + "recv_date INTEGER, processed_time INTEGER NOT NULL)",
    };

    private static DbManager instance;

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private int openCount;

    private DbManager(Context context) {
        helper = new SQLiteOpenHelper(context, "wozhuan3.db", null, SCHEMA.length) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }
        };
    }

    public static synchronized DbManager getInstance(Context context) {
        if (instance == null) {
            instance = new DbManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized SQLiteDatabase openWritableDatabase() {
        if (openCount++ == 0 || database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    /**
     * SQLiteOpenHelper hands out the same read-write handle for reading.
     */
    public SQLiteDatabase openReadableDatabase() {
        return openWritableDatabase();
    }

    public synchronized void closeDatabase() {
        if (openCount > 0 && --openCount == 0) {
            helper.close();
            database = null;
        }
    }
}
