/*
 * Deletes tagged messages by id and removes the same ids from a tag map stored as JSON in the
 * settings store under "tag_and_message_map". The DbManager and SettingsStore are captured once,
 * when the single instance is built. The static context is replaced on every getInstance call with
 * a non-null Context, and it is the one passed to the settings store.
 */
package com.syvotec.wozhuan3.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syvotec.wozhuan3.utils.JsonListCodec;

import java.util.Map;

public class TaggedMessageDao {
    private static DbManager dbManager;

    private static SettingsStore settings;

    private static Context context;

    private static TaggedMessageDao instance;

    private TaggedMessageDao() {
        dbManager = DbManager.getInstance(context);
        settings = SettingsStore.getInstance(context);
    }

    public static TaggedMessageDao getInstance(Context mContext) {
        if (mContext != null) {
            context = mContext;
            if (instance == null) {
                instance = new TaggedMessageDao();

            }
        }
        return instance;
    }

    public void deleteTaggedMessages(String checkedIds) {
        if (checkedIds == null || checkedIds.trim().length() == 0) {
            return;
        }
        SQLiteDatabase database = null;
        database = dbManager.openWritableDatabase();
        try {
            // checkedIds goes into the SQL text as is, so it must be a comma-separated list such
            // as "3,7". The same string is later split on commas to pick map keys, so a space
            // after a comma leaves that key in the map.
            database.delete("taged_messages", " id in (" + checkedIds + ") ", null);
            String tagMapStr = settings.getValue(context, "tag_and_message_map");
            if (tagMapStr != null) {
                Map tagMap = JsonListCodec.listMapFromJson(tagMapStr);
                if (tagMap != null && tagMap.size() > 0) {
                    String[] idArr = checkedIds.split(",");
                    for (String id : idArr) {
                        tagMap.remove(id);
                    }
                }
                settings.setValue(context, "tag_and_message_map", JsonListCodec.listMapToJson(tagMap));
            }
        } catch (Exception e) {
            // failures are ignored
        } finally {
            dbManager.closeDatabase();
        }
    }
}
