/*
 * Keeps string values in a table keyed by a date, a type and a key. saveStatus acts as
 * insert-or-update, and separate calls read one value or delete rows by date, by type or by all
 * three columns. Each method fetches the shared DbManager for the given Context, opens a readable
 * or writable database, and calls closeDatabase in a finally block. saveStatus runs hasStatus
 * first, then either inserts or hands off to updateStatus, and each of these opens and closes the
 * database on its own.
 */
package com.syvotec.wozhuan3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class StatusMapDao {

    //单例模式
    private static StatusMapDao instance;

    private StatusMapDao() {

    }

    /**
     * Creates the single instance lazily on the first call with a non-null Context. The Context is
     * not stored, and a null Context before that first creation returns null.
     */
    public static StatusMapDao getInstance(Context context) {
        if (context != null && instance == null) {
            instance = new StatusMapDao();
        }
        return instance;
    }

    /**
     * Reports whether any row matches all three columns, using only the row count. String.valueOf
     * turns a null argument into the text "null", so a null argument never matches a SQL NULL
     * column.
     */
    private boolean hasStatus(Context context, String statusDate, String statusType, String statusKey) {
        Cursor cursor = null;
        DbManager dbManager = DbManager.getInstance(context);

        try {
            SQLiteDatabase database = dbManager.openReadableDatabase();
            String selection = "status_date=? and status_type=? and status_key=?";
            cursor = database.query(true, "the_table_statusmap", new String[]{"status_value"},
                    selection,
                    new String[]{String.valueOf(statusDate), String.valueOf(statusType), String.valueOf(statusKey)},
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbManager.closeDatabase();
        }
    }

    public boolean deleteByDate(Context context, String statusDate) {
        SQLiteDatabase database = null;
        DbManager dbManager = DbManager.getInstance(context);
        database = dbManager.openWritableDatabase();

        try {
            String whereClause = "status_date=?";
            // Returns true when at least one row was removed. A date with no rows gives false
            // rather than an error.
            return database.delete("the_table_statusmap", whereClause,
                    new String[]{String.valueOf(statusDate)}) > 0;
        } finally {
            dbManager.closeDatabase();
        }
    }

    public boolean deleteByType(Context context, String statusType) {
        SQLiteDatabase database = null;
        DbManager dbManager = DbManager.getInstance(context);
        database = dbManager.openWritableDatabase();

        try {
            String whereClause = "status_type=?";
            // Removes the rows of that type under every date.
            return database.delete("the_table_statusmap", whereClause,
                    new String[]{String.valueOf(statusType)}) > 0;
        } finally {
            dbManager.closeDatabase();
        }
    }

    public boolean deleteStatus(Context context, String statusDate, String statusType, String statusKey) {
        SQLiteDatabase database = null;
        DbManager dbManager = DbManager.getInstance(context);
        database = dbManager.openWritableDatabase();

        try {
            String whereClause = "status_date=? and status_type=? and status_key=?";
            return database.delete("the_table_statusmap", whereClause,
                    new String[]{String.valueOf(statusDate), String.valueOf(statusType), String.valueOf(statusKey)}) > 0;
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * Matches on type and key only, so rows under any date qualify. The query has no ORDER BY, so
     * when several dates hold the pair, SQLite decides which value comes back. Returns null when
     * nothing matches.
     */
    public String getStatusValue(Context context, String statusType, String statusKey) {
        DbManager dbManager = DbManager.getInstance(context);
        Cursor cursor = null;
        String statusValue = null;
        try {
            SQLiteDatabase database = dbManager.openReadableDatabase();
            String selection = "status_type=? and status_key=?";
            cursor = database.query(true, "the_table_statusmap", new String[]{"status_value"},
                    selection,
                    new String[]{String.valueOf(statusType), String.valueOf(statusKey)},
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                statusValue = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbManager.closeDatabase();
        }
        return statusValue;
    }

    public boolean saveStatus(Context context, String statusDate, String statusType, String statusKey, String statusValue) {
        SQLiteDatabase database = null;
        DbManager dbManager = DbManager.getInstance(context);
        boolean result = false;
        // The existence check opens and closes the database by itself, before this method opens it
        // again for the insert.
        boolean hasReplicate = hasStatus(context, statusDate, statusType, statusKey);
        ContentValues contentValues = new ContentValues();
        contentValues.put("status_date", statusDate);
        contentValues.put("status_type", statusType);
        contentValues.put("status_key", statusKey);
        contentValues.put("status_value", statusValue);

        if (!hasReplicate) {
            database = dbManager.openWritableDatabase();

            try {
                // insert returns the new row id, so a positive id counts as success and -1 as
                // failure.
                result = database.insert("the_table_statusmap", null, contentValues)
                        > 0l ? true : false;
            } catch (SQLiteConstraintException sce) {
                Log.e("WoZhuan2", "got SQLiteConstraintException for " + statusDate + "," +
                        statusType + "," + statusKey + "," + statusValue);
                try {
                    result = updateStatus(context, statusDate, statusType, statusKey, statusValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                result = false;
            } finally {
                // Runs whether the insert succeeded, fell back to update or threw.
                contentValues.clear();
                dbManager.closeDatabase();
            }
        } else {
            result = updateStatus(context, statusDate, statusType, statusKey, statusValue);
        }
        return result;
    }

    /**
     * All four columns are rewritten, but the key columns get the values they were matched on, so
     * only status_value changes. Returns false when no row matches or no database opens, and the
     * finally block still calls closeDatabase on that early return.
     */
    private boolean updateStatus(Context context, String statusDate, String statusType, String statusKey, String statusValue) {
        boolean result = false;
        ContentValues updateData = new ContentValues();
        updateData.put("status_date", statusDate);
        updateData.put("status_type", statusType);
        updateData.put("status_key", statusKey);
        updateData.put("status_value", statusValue);
        DbManager manager = DbManager.getInstance(context);
        try {
            SQLiteDatabase database = manager.openWritableDatabase();
            if (database == null) {
                return false;
            }
            String whereClause = "status_date=? and status_type=? and status_key=?";
            result = database.update("the_table_statusmap", updateData, whereClause,
                    new String[]{String.valueOf(statusDate), String.valueOf(statusType), String.valueOf(statusKey)}) > 0 ? true : false;
        } finally {
            updateData.clear();
            manager.closeDatabase();
        }
        return result;
    }
}
