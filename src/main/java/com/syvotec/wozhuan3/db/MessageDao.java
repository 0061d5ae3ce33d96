package com.syvotec.wozhuan3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvotec.wozhuan3.domain.MessageIn;

/**
 * The store of processed incoming messages (table processed_messages), by message key. A message
 * is recorded once the forwarding pipeline has handled it, so a message handed in again is known.
 */
public class MessageDao {

    private static MessageDao instance;

    private final DbManager dbManager;

    private MessageDao(Context context) {
        dbManager = DbManager.getInstance(context);
    }

    public static synchronized MessageDao getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDao(context);
        }
        return instance;
    }

    public boolean isProcessed(MessageIn message) {
        Cursor cursor = null;
        try {
            cursor = dbManager.openReadableDatabase().query("processed_messages",
                    new String[]{"msg_key"}, "msg_key=?", new String[]{message.getKey()},
                    null, null, null);
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbManager.closeDatabase();
        }
    }

    /**
     * Records the message as processed now; a message already recorded keeps its first time.
     */
    public void markProcessed(MessageIn message) {
        ContentValues values = new ContentValues();
        values.put("msg_key", message.getKey());
        values.put("recv_date", message.getRecvDate());
        values.put("processed_time", System.currentTimeMillis());
        try {
            dbManager.openWritableDatabase().insertWithOnConflict("processed_messages", null, values,
                    SQLiteDatabase.CONFLICT_IGNORE);
        } finally {
            dbManager.closeDatabase();
        }
    }
}
