package com.syvotec.wozhuan3.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirodor.base.utils.TextUtils2;
import com.google.gson.Gson;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.db.RuleDao;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.BackupSettings;
import com.syvotec.wozhuan3.domain.Rule;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.ServerUrls;

/**
 * Backup and restore of the forwarding configuration: the rules and the forwarding settings (no
 * passwords, no licence data) as one JSON string, kept on the server or copied by hand. After a
 * configuration change the forward rule cache is refreshed and, with daily backup on, the day's
 * backup becomes due again.
 */
public class AppConfigUtil {

    private static final Gson gson = new Gson();
    private static final String RULE_SET = "user.rules";

    /**
     * The settings a backup carries.
     */
    private static final String[] BACKUP_KEYS = {
            "autoswitch", "retaindays", "DB_RETRY_SWITCH", "DB_RETRY_INTERVAL", "DB_RETRY_CHECK_MINS",
            "DB_EMAIL_FWDBYCLOUD_SWITCH", "DB_EMAIL_FWDBYTEXT_SWITCH", "DB_EMAIL_FWDBYLOCAL_TYPE",
            "DB_USE_DEFAULT_EMAIL_TEMPLATE", "DB_EMAIL_TEMPLATE_CONTENT", "DB_EMAIL_TEMPLATE_SUBJECT",
            "DB_EMAIL_TARGETS", "FWD_WEB_SWITCH", "FWD_WEB_WIFI_SWITCH", "DB_WEB_USE_CUSTOM_URL",
            "DB_WEB_CUSTOM_URL", "FWD_WEB_USER_NAME", "FWD_BY_NET_SWITCH", "DB_NET_NUMBERS", "DB_WX_SWITCH",
            "DB_WX_NUMBERS", "MISSED_CALL_FWD_SWITCH", "DB_MISSED_CALL_FWD_TARGETS",
            "DB_LOW_BATTERY_FWD_TARGETS", "DB_LOW_BATTERY_RATE", "DB_LOW_BATTERY_INTERVAL",
            "DB_MMS_FWD_SWITCH", "NOTIFY_FWDSMS_STATE", "BACKUP_DAILY", "BACKUP_BEFORE_EXIT"};

    public static boolean isBackupEnabled(Context context) {
        String value = SettingsStore.getInstance(context).getValue(context, "BACKUP_DAILY");
        return value != null && Boolean.parseBoolean(value);
    }

    public static String getBackupString(Context context) {
        BackupSettings backup = new BackupSettings();
        Map<String, String> settings = new HashMap<>();
        for (String key : BACKUP_KEYS) {
            String value = SettingsStore.getInstance(context).getValue(context, key);
            if (value != null) {
                settings.put(key, value);
            }
        }
        backup.setSettings(settings);
        backup.setRules(RuleDao.getAllRules(context));
        return gson.toJson(backup);
    }

    /**
     * Reads a backup string; one that is not JSON is taken as an older Base64-encoded backup.
     */
    public static BackupSettings parseBackupString(Context context, String backup) {
        try {
            return gson.fromJson(backup, BackupSettings.class);
        } catch (Exception e) {
            return gson.fromJson(Base64Utils.decode(backup), BackupSettings.class);
        }
    }

    /**
     * A backup made under a web account other than the current one needs that account's login.
     */
    public static boolean needsLogin(Context context, BackupSettings settings) {
        if (settings == null || settings.getSettings() == null) {
            return false;
        }
        String user = settings.getSettings().get("FWD_WEB_USER_NAME");
        return TextUtils2.isNotBlank(user) && !user.equals(WebForwarder.getWebUserName(context));
    }

    /**
     * Writes the backed-up settings and rules: a rule that exists is updated, others are added.
     * False for an empty backup or on failure.
     */
    public static boolean applyBackupSettings(Context context, BackupSettings settings) {
        if (settings == null || (settings.getSettings() == null && settings.getRules() == null)) {
            return false;
        }
        try {
            if (settings.getSettings() != null) {
                for (String key : BACKUP_KEYS) {
                    String value = settings.getSettings().get(key);
                    if (value != null) {
                        SettingsStore.getInstance(context).putValue(context, key, value);
                    }
                }
            }
            List<Rule> rules = settings.getRules();
            if (rules != null) {
                for (Rule rule : rules) {
                    if (rule == null) continue;
                    String md5 = rule.getRuleMD5();
                    if (RuleDao.findRule(context, md5, RULE_SET) == null) {
                        RuleDao.insertRule(context, rule, RULE_SET);
                    } else {
                        RuleDao.updateRule(context, md5, rule);
                    }
                }
            }
            SmsForwarder2.refresh(context);
            return true;
        } catch (Exception e) {
            DebugLog.logError("restore settings failed", e);
            return false;
        }
    }

    /**
     * Uploads the backup string to the server; on success records the time and today's backup.
     */
    public static void backupSettings(Context context) {
        try {
            JSONObject body = new JSONObject();
            body.put("deviceId", App.getDeviceId(context));
            body.put("backup", getBackupString(context));
            String result = new HttpRequestHelper().httpPost(context, ServerUrls.getSmsWebServiceUrl(context) + "/saveBackup", body.toString());
            if (result == null || !result.trim().contains("ok")) {
                DebugLog.recordDebugIfEnabled(context, "backup upload failed:" + result);
                return;
            }
            long now = System.currentTimeMillis();
            SettingsStore store = SettingsStore.getInstance(context);
            store.putValue(context, "BACKUP_LASTTIME", String.valueOf(now));
            String mapJson = store.getValue(context, "BACKUP_DAILY_STATE_MAP");
            Map<String, Boolean> map = mapJson == null ? new HashMap<String, Boolean>() : JsonListCodec.booleanMapFromJson(mapJson);
            // The two services read today's entry as yyyyMMdd.
            map.put(DateUtils.formatDay(now), Boolean.TRUE);
            store.putValue(context, "BACKUP_DAILY_STATE_MAP", JsonListCodec.booleanMapToJson(map));
        } catch (Exception e) {
            DebugLog.logError("backup failed", e);
        }
    }

    public static void backupNow(final Context context) {
        new PriorityThread(new Runnable() {
            @Override
            public void run() {
                backupSettings(context);
            }
        }).start();
    }

    /**
     * Takes a backup at once, so one exists before the app is left.
     */
    public static void onBackupBeforeExitEnabled(Context context) {
        backupNow(context);
    }

    /**
     * Fetches this device's backup from the server in the background; the listener hears on the
     * main thread.
     */
    public static void loadCloudBackup(final Context context, final ResultListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new PriorityThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = new HttpRequestHelper().httpGet(context,
                            ServerUrls.getSmsWebServiceUrl(context) + "/loadBackup?deviceId=" + App.getDeviceId(context));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils2.isNotBlank(result)) {
                                listener.onResult(result);
                            } else {
                                listener.onError(new Exception("no backup"));
                            }
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    public static void onSettingsChanged(Context context) {
        configChanged(context);
    }

    public static void applyAppConfig(Context context) {
        configChanged(context);
    }

    public static void refreshConfig(Context context) {
        configChanged(context);
    }

    public static void refreshAppConfig(Context context) {
        configChanged(context);
    }

    public static void refreshRuleState(Context context) {
        configChanged(context);
    }

    public static void refreshRuleConfig(Context context) {
        configChanged(context);
    }

    public static void onSmtpConfigSaved(Context context) {
        configChanged(context);
    }

    private static void configChanged(Context context) {
        SmsForwarder2.refresh(context);
        if (!isBackupEnabled(context)) {
            return;
        }
        SettingsStore store = SettingsStore.getInstance(context);
        String mapJson = store.getValue(context, "BACKUP_DAILY_STATE_MAP");
        if (mapJson != null) {
            Map<String, Boolean> map = JsonListCodec.booleanMapFromJson(mapJson);
            long now = System.currentTimeMillis();
            map.remove(DateUtils.formatDay(now));
            store.putValue(context, "BACKUP_DAILY_STATE_MAP", JsonListCodec.booleanMapToJson(map));
        }
    }
}
