package com.syvotec.wozhuan3.db;

import android.content.Context;

/**
 * Deletes stored history older than the retention days set by the user (setting "retaindays").
 */
public class CleanupDao {

    private static CleanupDao instance;

    private CleanupDao() {
    }

    public static synchronized CleanupDao getInstance(Context context) {
        if (instance == null) {
            instance = new CleanupDao();
        }
        return instance;
    }

    /**
     * Removes the processed messages recorded more than retainDays days ago.
     */
    public void cleanup(Context context, int retainDays) {
        long before = System.currentTimeMillis() - retainDays * 24L * 60L * 60L * 1000L;
        DbManager dbManager = DbManager.getInstance(context);
        try {
            dbManager.openWritableDatabase().delete("processed_messages", "processed_time<?",
                    new String[]{String.valueOf(before)});
        } finally {
            dbManager.closeDatabase();
        }
    }
}
