/*
 * SQLite store for the intake pipeline. It holds a queue of received events keyed by event id,
 * each with a payload, a state and timestamps, plus a small key/value config table. Rows enter as
 * NEW through enqueue, move to DISPATCHED, DONE, DUPLICATE or ERROR through the update methods,
 * and are pruned by deleteFinished once finished and old enough. NEW and DISPATCHED together count
 * as pending for countPending and listDue. One instance per process is shared through getInstance,
 * and each method runs its own statement with no wider transaction.
 */
package com.syvotec.wozhuan3.intake;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class IntakeDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "sms_intake.sqlite";
    private static final int DB_VERSION = 1;

    /**
     * Declared volatile so the double-checked initialization in getInstance publishes a fully
     * built object to other threads.
     */
    private static volatile IntakeDatabase instance;

    private IntakeDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static IntakeDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (IntakeDatabase.class) {
                if (instance == null) {
                    // Uses the application context so the singleton does not hold an activity or
                    // service alive.
                    instance = new IntakeDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // event_id is the primary key, which lets enqueue detect a repeated id. dispatched_at
        // stays 0 until markDispatched sets it.
        db.execSQL("CREATE TABLE " + Q.table + " ("
                + Q.colEventId + " TEXT PRIMARY KEY,"
                + Q.colPayload + " TEXT NOT NULL,"
                + Q.colState + " TEXT NOT NULL,"
                + Q.colCreatedAt + " INTEGER NOT NULL,"
                + Q.colDispatchedAt + " INTEGER NOT NULL DEFAULT 0,"
                + Q.colLastError + " TEXT)");
        db.execSQL("CREATE TABLE " + C.table + " ("
                + C.colKey + " TEXT PRIMARY KEY,"
                + C.colValue + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops both tables, discarding queued events and config, then rebuilds the
        // schema.
        db.execSQL("DROP TABLE IF EXISTS " + Q.table);
        db.execSQL("DROP TABLE IF EXISTS " + C.table);
        onCreate(db);
    }

    public static final class QueuedEvent {
        public final String eventId;
        public final String payload;
        public final String state;
        public final long createdAt;

        QueuedEvent(String eventId, String payload, String state, long createdAt) {
            this.eventId = eventId;
            this.payload = payload;
            this.state = state;
            this.createdAt = createdAt;
        }
    }

    /**
     * Returns false when a row with this id already exists. CONFLICT_IGNORE leaves the old row,
     * including its payload and created_at, untouched and reports -1. Insert errors also report
     * -1.
     */
    public boolean enqueue(String eventId, String payload, long createdAt) {
        ContentValues values = new ContentValues();
        values.put(Q.colEventId, eventId);
        values.put(Q.colPayload, payload);
        values.put(Q.colState, "NEW");
        values.put(Q.colCreatedAt, createdAt);
        long result = getWritableDatabase()
                .insertWithOnConflict(Q.table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return result != -1L;
    }

    /**
     * Sets the state and dispatched_at together. An unknown id updates no rows and raises no
     * error.
     */
    public void markDispatched(String eventId, long at) {
        ContentValues values = new ContentValues();
        values.put(Q.colState, "DISPATCHED");
        values.put(Q.colDispatchedAt, at);
        getWritableDatabase()
                .update(Q.table, values, Q.colEventId + "=?", new String[]{eventId});
    }

    public void updateState(String eventId, String state) {
        ContentValues values = new ContentValues();
        values.put(Q.colState, state);
        getWritableDatabase()
                .update(Q.table, values, Q.colEventId + "=?", new String[]{eventId});
    }

    /**
     * Also writes the message to config key last_error, so the latest failure can still be read
     * after the row is pruned.
     */
    public void markError(String eventId, String message) {
        ContentValues values = new ContentValues();
        values.put(Q.colState, "ERROR");
        values.put(Q.colLastError, message);
        getWritableDatabase()
                .update(Q.table, values, Q.colEventId + "=?", new String[]{eventId});
        putConfig("last_error", message);
    }

    /**
     * Counts NEW and DISPATCHED rows. An empty table gives 0.
     */
    public int countPending() {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + Q.table + " WHERE " + Q.colState + " IN (?,?)",
                new String[]{"NEW", "DISPATCHED"});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * CONFLICT_REPLACE turns this into an upsert: a second put for the same key replaces the
     * earlier value.
     */
    public void putConfig(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(C.colKey, key);
        values.put(C.colValue, value);
        getWritableDatabase()
                .insertWithOnConflict(C.table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns null both for a missing key and for a stored null value.
     */
    public String getConfig(String key) {
        Cursor cursor = getReadableDatabase().query(
                C.table, new String[]{C.colValue}, C.colKey + "=?",
                new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Null means there is no row for this id.
     */
    public String getState(String eventId) {
        Cursor cursor = getReadableDatabase().query(
                Q.table, new String[]{Q.colState}, Q.colEventId + "=?",
                new String[]{eventId}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns pending rows created at or before the cutoff, oldest first. With a cutoff of 1000,
     * rows at 900 and 1000 qualify and a row at 1001 does not.
     */
    public List<QueuedEvent> listDue(long createdBefore) {
        List<QueuedEvent> result = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(
                Q.table,
                new String[]{Q.colEventId, Q.colPayload, Q.colState, Q.colCreatedAt},
                Q.colState + " IN (?,?) AND " + Q.colCreatedAt + "<=?",
                new String[]{
                        "NEW", "DISPATCHED",
                        String.valueOf(createdBefore)
                },
                null, null, Q.colCreatedAt + " ASC");
        try {
            while (cursor.moveToNext()) {
                result.add(new QueuedEvent(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getLong(3)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Uses a strict less-than on created_at. NEW and DISPATCHED rows are kept regardless of age.
     */
    public void deleteFinished(long createdBefore) {
        getWritableDatabase().delete(
                Q.table,
                Q.colState + " IN (?,?,?) AND " + Q.colCreatedAt + "<?",
                new String[]{
                        "DONE", "DUPLICATE",
                        "ERROR", String.valueOf(createdBefore)
                });
    }

    // queue table and columns
    private static final class Q {
        public static String table = "intake_queue";
        public static String colEventId = "event_id";
        public static String colPayload = "payload";
        public static String colState = "state";
        public static String colCreatedAt = "created_at";
        public static String colDispatchedAt = "dispatched_at";
        public static String colLastError = "last_error";
    }

    // key/value config table and columns
    private static final class C {
        public static String table = "intake_config";
        public static String colKey = "k";
        public static String colValue = "v";
    }
}
