/*
 * Stores text messages in one SMS table of a local SQLite file and reads them back grouped by
 * conversation thread. Each public method opens its own database handle through the helper and
 * closes it before returning, so no connection is held between calls. insertSms writes rows.
 * getLatestThreads lists the newest message of each thread, and getMessagesByThread lists one
 * thread in time order. Threads are found by address or deleted whole, and getThreadIdByAddress
 * falls back to getMaxThreadId for an address that has no rows.
 */
package com.syvotec.wozhuan3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.config.ServerUrls;

import com.syvotec.wozhuan3.domain.SMS;

import java.util.ArrayList;
import java.util.List;

public class SmsDbHelper extends SQLiteOpenHelper {

    final String logTag = "SQLiteHelper";

    public SmsDbHelper(Context context) {
        // Opens or creates sms.db at schema version 1 with the default cursor factory. Raising
        // this number is what makes onUpgrade run.
        super(context, "sms.db", null, 1);
    }

    // returns the next free thread id (current maximum + 1)
    private int getMaxThreadId() {
        SQLiteDatabase db = this.getReadableDatabase();
        // MAX is aliased so the column can be found by name below. An aggregate without GROUP BY
        // always yields exactly one row, even on an empty table, so moveToFirst succeeds.
        Cursor cursor = db.query("SMS", new String[]{"MAX(threadID) AS MAX"}, null, null, null, null,
                null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex("MAX");
        int maxid = cursor.getInt(idx);
        cursor.close();
        db.close();
        return maxid + 1;
    }

    public List getLatestThreads(String timeStampStr, int threadsInOnePage) {
        List list = new ArrayList();

        // The six substr calls keep only the digits of a datetime laid out as yyyy-MM-dd HH:mm:ss
        // (any single-character separators), giving a 14-digit yyyyMMddHHmmss string. The
        // comparison is textual, so timeStampStr must use that same layout, and only strictly
        // earlier messages qualify. With MAX(datetime) as the only aggregate, SQLite takes the
        // other columns from the row holding the maximum, so each thread contributes its latest
        // qualifying message.
        String selectQuery = "SELECT  _id, address, body, readState, MAX(datetime), threadID, type FROM SMS where " +
                "substr(datetime,1,4)||substr(datetime,6,2)||substr(datetime,9,2)||substr(datetime,12,2)||substr" +
                "(datetime,15,2)||substr(datetime,18,2) " +
                "<? GROUP BY threadID ORDER BY datetime DESC limit " + threadsInOnePage;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(timeStampStr)});
        if (cursor.moveToFirst()) {
            do {
                SMS sms = new SMS();
                // Indexes 0 to 6 follow the SELECT list order, and column 4 holds the
                // MAX(datetime) value.
                sms.set_id(Integer.parseInt(cursor.getString(0)));
                sms.set_address(cursor.getString(1));
                sms.set_msg_body(cursor.getString(2));
                sms.set_readState(Integer.parseInt(cursor.getString(3)));
                sms.set_datetime(cursor.getString(4));
                sms.set_threadID(Integer.parseInt(cursor.getString(5)));
                sms.set_type(Integer.parseInt(cursor.getString(6)));
                list.add(sms);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }

    public void markThreadRead(int threadID) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Every row in the thread gets the same readState at once, whatever its type.
        values.put("readState", ServerUrls.flagNone);
        db.update("SMS", values, "threadID"
                + " = ?", new String[]{String.valueOf(threadID)});
        db.close();
    }

    public void insertSms(SMS sms) {
        SQLiteDatabase db = this.getWritableDatabase();

        // _id is left out so SQLite assigns it. A null for any NOT NULL column keeps the row from
        // being written.
        ContentValues values = new ContentValues();
        values.put("address", sms.get_address());
        values.put("body", sms.get_msg_body());
        values.put("readState", sms.get_readState());
        values.put("datetime", sms.get_datetime());
        values.put("threadID", sms.get_threadID());
        values.put("type", sms.get_type());
        db.insert("SMS", null, values);
        db.close();
    }

    public void deleteThread(int threadID) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("SMS", "threadID" + " = ?",
                new String[]{String.valueOf(threadID)});
        db.close();
    }

    public String getAddressByThread(int threadID) {
        String strRet = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("SMS", new String[]{"address" + " AS ADDR"},
                "threadID" + " = ?", new String[]{"" + threadID}, null,
                null, null);
        // On an empty result moveToFirst returns false and getString then throws, so strRet stays
        // null. With several rows, the first row's address is returned.
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex("ADDR");
        try {
            strRet = cursor.getString(idx);
        } catch (Exception ex) {
            // there is no row
        }
        cursor.close();
        db.close();
        return strRet;
    }

    public int getThreadIdByAddress(String address) {
        int intRet = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("SMS", new String[]{"threadID" + " AS ID"},
                "address" + " = ?", new String[]{""
                        + address}, null, null, null);
        // Matches the address exactly. If it has no messages, getInt throws on the unpositioned
        // cursor and the catch hands out a fresh thread id. With several rows, the first row's
        // threadID is used.
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex("ID");
        try {
            intRet = cursor.getInt(idx);
        } catch (Exception ex) {
            intRet = getMaxThreadId();
        }
        cursor.close();
        db.close();
        return intRet;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // getMessagesByThread reads SELECT * results by position 0 to 6, so it depends on this
        // column order.
        String CREATE_TABLE = "create table " + "SMS" + "( "
                + "_id"
                + " integer primary key autoincrement, "
                + "address"
                + " text, "
                + "body" + " text not null, "
                + "readState" + " integer not null, "
                + "datetime" + " DATETIME not null, "
                + "threadID" + " integer not null, "
                + "type" + " integer not null" + ");";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(SmsDbHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Every stored message is dropped and the table is rebuilt empty, whatever the two version
        // numbers are.
        db.execSQL("DROP TABLE IF EXISTS " + "SMS");
        onCreate(db);
    }

    public List getMessagesByThread(int requestedThreadID) {
        List list = new ArrayList();
        // SELECT * returns columns in the order declared in onCreate, which the positional reads
        // below rely on. ASC puts the oldest message first.
        String selectQuery = "SELECT  * FROM " + "SMS"
                + " WHERE " + "threadID" + " = "
                + requestedThreadID + " ORDER BY " + "datetime"
                + " ASC ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                SMS sms = new SMS();
                sms.set_id(Integer.parseInt(cursor.getString(0)));
                sms.set_address(cursor.getString(1));
                sms.set_msg_body(cursor.getString(2));
                sms.set_readState(Integer.parseInt(cursor.getString(3)));
                sms.set_datetime(cursor.getString(4));
                sms.set_threadID(Integer.parseInt(cursor.getString(5)));
                sms.set_type(Integer.parseInt(cursor.getString(6)));
                list.add(sms);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }
}
