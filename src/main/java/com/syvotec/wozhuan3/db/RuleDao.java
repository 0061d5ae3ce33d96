package com.syvotec.wozhuan3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirodor.base.utils.TextUtils2;
import com.google.gson.Gson;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.JsonListCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * The forwarding rules, in the rules table: one JSON row per rule, keyed by the rule set
 * ("user.rules" for the user's rules) and the rule MD5. Rules come back in the order they were
 * first stored.
 */
public class RuleDao {

    private static final String USER_RULES = "user.rules";

    private static final Gson gson = new Gson();

    private RuleDao() {
    }

    public static List<Rule> getAllRules(Context context) {
        return loadRules(context, USER_RULES);
    }

    public static List<Rule> getAll(Context context) {
        return getAllRules(context);
    }

    public static List<Rule> getRules(Context context) {
        return getAllRules(context);
    }

    public static int countRules(Context context) {
        DbManager dbManager = DbManager.getInstance(context);
        Cursor cursor = null;
        try {
            cursor = dbManager.openReadableDatabase().rawQuery(
                    "SELECT COUNT(*) FROM rules WHERE rule_set=?", new String[]{USER_RULES});
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbManager.closeDatabase();
        }
    }

    public static int getRuleCount(Context context) {
        return countRules(context);
    }

    /**
     * A rule with the same MD5 in that set is replaced.
     */
    public static void insertRule(Context context, Rule rule, String ruleSet) {
        DbManager dbManager = DbManager.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("rule_set", ruleSet);
        values.put("rule_md5", rule.getRuleMD5());
        values.put("rule_json", gson.toJson(rule));
        try {
            dbManager.openWritableDatabase().insertWithOnConflict("rules", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * Null when no rule of that set has this MD5.
     */
    public static Rule findRule(Context context, String md5, String ruleSet) {
        DbManager dbManager = DbManager.getInstance(context);
        Cursor cursor = null;
        try {
            cursor = dbManager.openReadableDatabase().query("rules", new String[]{"rule_json"},
                    "rule_set=? and rule_md5=?", new String[]{ruleSet, md5}, null, null, null);
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), Rule.class) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbManager.closeDatabase();
        }
    }

    /**
     * Stores rule in place of the user rule that had the MD5 md5. The rule's MD5 may have changed
     * with its targets; another rule already stored under the new MD5 is replaced.
     */
    public static void updateRule(Context context, String md5, Rule rule) {
        DbManager dbManager = DbManager.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("rule_md5", rule.getRuleMD5());
        values.put("rule_json", gson.toJson(rule));
        try {
            dbManager.openWritableDatabase().updateWithOnConflict("rules", values,
                    "rule_set=? and rule_md5=?", new String[]{USER_RULES, md5},
                    SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            dbManager.closeDatabase();
        }
    }

    public static void deleteRule(Context context, String md5) {
        DbManager dbManager = DbManager.getInstance(context);
        try {
            dbManager.openWritableDatabase().delete("rules", "rule_set=? and rule_md5=?",
                    new String[]{USER_RULES, md5});
        } finally {
            dbManager.closeDatabase();
        }
    }

    /**
     * Runs once when DB_NEED_CHECK_UPGRADE_DYNAMIC_REPLACE_RULES is "true": a user rule whose
     * dynamic replace rules can no longer be read loses them, so matching and forwarding do not
     * fail on it. The flag is then set to "false".
     */
    public static void upgradeReplaceRules(Context context) {
        for (Rule rule : getAllRules(context)) {
            String json = rule.getReplaceRuleDynamicJsonString();
            if (TextUtils2.isBlank(json)) {
                continue;
            }
            try {
                JsonListCodec.replaceDynamicRulesFromJson(json);
            } catch (Exception e) {
                DebugLog.logError("unreadable dynamic replace rules dropped: " + json, e);
                String md5 = rule.getRuleMD5();
                rule.setReplaceRuleDynamicJsonString(null);
                updateRule(context, md5, rule);
            }
        }
        SettingsStore.getInstance(context).putValue(context,
                "DB_NEED_CHECK_UPGRADE_DYNAMIC_REPLACE_RULES", "false");
    }

    private static List<Rule> loadRules(Context context, String ruleSet) {
        List<Rule> rules = new ArrayList<>();
        DbManager dbManager = DbManager.getInstance(context);
        Cursor cursor = null;
        try {
            cursor = dbManager.openReadableDatabase().query("rules", new String[]{"rule_json"},
                    "rule_set=?", new String[]{ruleSet}, null, null, "rowid");
            while (cursor.moveToNext()) {
                rules.add(gson.fromJson(cursor.getString(0), Rule.class));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbManager.closeDatabase();
        }
        return rules;
    }
}
