/*
 * Static helpers shared across the app. Most methods read or write one named entry of the
 * SettingsStore, or one key inside a named map entry, usually as the text "true", so each setX
 * method pairs with an isX reader under the same key. Other methods read the build's meta-data
 * (appChannel, appName, appIcon) to choose package names, edition names and help pages. Others
 * query Build, the package manager and the telephony and subscription services, or open links and
 * system settings from an Activity. Three tasks run on the RxJava io scheduler and log failures
 * through DebugLog: the rule-cache refresh, the SMS listen-mode update and the replace-rule
 * upgrade; isReceiverListenMode later reads the listen mode that updateSmsListenMode writes.
 */
package com.syvotec.wozhuan3.utils;

import app.config.ServerUrls;
import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.NotificationManagerCompat;

import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.PermissionUtils;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.LanrenNotificationListenerService;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.CleanupDao;
import com.syvotec.wozhuan3.db.RuleDao;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.FwdNotifSettings;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.ui.main.MainActivity;

import app.text.CipherUtils;
import app.text.CollectionUtils;
import app.text.StringUtils;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class AppUtils {

    /**
     * Shared generator for randomEnumConstant; it is not seeded, so picks differ from run to run.
     */
    private static Random random = new Random();

    /**
     * The four SMS and phone-state permissions that getPermissionsForKeys returns for most
     * channels and that isKeyPermissionsGranted checks together.
     */
    private static final String[] smsPermissions = new String[]{Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE};

    /**
     * The same four permissions in a different order, returned only for the proEnUltimate channel;
     * hasAllPermissions receives the whole array either way.
     */
    private static final String[] smsPermissionsReordered = new String[]{Manifest.permission.RECEIVE_SMS,
            Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE};

    /**
     * Maps a "carrier name_subscription id" key to its SubscriptionInfo. findSubscriptionInfo
     * fills it and reads it before any system query, so a key found once is returned later without
     * asking SubscriptionManager again.
     */
    private static Map subscriptionCache = new HashMap();
    private static Set placeholderSet = new HashSet(Arrays.asList("","","","","","","","EE","","","","","","","","","","","","","","","","","","","","","",""));

    private AppUtils() {
    }

    /**
     * Reads the same DB_ORDER key that setOrderSetting writes.
     */
    public static String getDbOrder(Context context) {
        return SettingsStore.getInstance(context).get(context, "DB_ORDER");
    }

    public static boolean isNeverShown() {
        return false;
    }

    public static void setFraudAlerted(Activity context) {
        SettingsStore.getInstance(context).put(context, "DB_FRAUD_ALERTED", "true");
    }

    /**
     * Looks up func inside the DB_VIP_FUNC_TRIED_MAP entry that setVipFuncTried fills; a missing
     * entry gives false.
     */
    public static boolean isVipFuncTried(Context context, String func) {
        String tried = SettingsStore.getInstance(context).getMapValue(context, "DB_VIP_FUNC_TRIED_MAP", func);
        return (tried != null && Boolean.parseBoolean(tried));
    }

    public static boolean isAllowed(Context context) {
        return true;
    }

    /**
     * Chooses a help page by the manufacturer checks, tried in the listed order with the first
     * match winning, and falls back to the general page when none matches; the server base is read
     * from ServerUrls on each call.
     */
    private static final String getPermissionGuideUrl(Activity context) {
        String url = ServerUrls.getServer() + "/helps/help_perm_guide_others.html";
        if (AppUtils.isBrandGroupA(context)) {
            url = ServerUrls.getServer() + "/helps/help_perm_guide_hw.html";
        } else if (AppUtils.isBrandGroupB(context)) {
            url = ServerUrls.getServer() + "/helps/help_perm_guide_xm.html";
        } else if (AppUtils.isOppoDevice(context)) {
            url = ServerUrls.getServer() + "/helps/help_perm_guide_op.html";
        } else if (AppUtils.isVivo(context)) {
            url = ServerUrls.getServer() + "/helps/help_perm_guide_vv.html";
        } else if (AppUtils.isBrandGroupC(context)) {
            url = ServerUrls.getServer() + "/helps/help_perm_guide_mz.html";
        } else if (AppUtils.isSamsung(context)) {
            url = ServerUrls.getServer() + "/helps/help_perm_guide_ss.html";
        }
        return url;
    }

    /**
     * Off until the switch is stored; stored text other than "true" in any case, such as "yes",
     * also reads as false, because that is all Boolean.parseBoolean accepts.
     */
    public static boolean isMmsFwdEnabled(Context context) {
        String ret = SettingsStore.getInstance(context).get(context, "DB_MMS_FWD_SWITCH");
        if (TextUtils2.isNotEmpty(ret)) {
            return Boolean.parseBoolean(ret);
        }

        return false;
    }

    /**
     * All of these values live as keys within the single DB_OTHER_SETTINGS_MAP entry, so
     * saveOtherSetting and every reader going through here share that map (cookieDisabled,
     * connectTimeout, readTimeout, sslErrorId, smsOnlyMode).
     */
    public static String getOtherSetting(Context context, String key) {
        return SettingsStore.getInstance(context).getMapValue(context, "DB_OTHER_SETTINGS_MAP", key);
    }

    /**
     * Each SIM slot has its own key: slot 1 reads DB_SIMCARD_NUMBER_1, the key saveSimcardNumber
     * writes for that slot.
     */
    public static String getSimcardNumber(Context context, int slotIndex) {
        return SettingsStore.getInstance(context).get(context, "DB_SIMCARD_NUMBER_"+slotIndex);
    }
    
    public static void saveSimcardNumber(Context context, int slotIndex, String number){
        SettingsStore.getInstance(context).put(context, "DB_SIMCARD_NUMBER_"+slotIndex, number);
    }

    public static void saveOtherSetting(Context context, String key, String value) {
        SettingsStore.getInstance(context).putMapValue(context, "DB_OTHER_SETTINGS_MAP", key, value);
    }

    public static long getDefaultTimeout(Context context) {
        return 30L; 
    }

    public static long getDefaultInterval(Context context) {
        return 30L;
    }

    public static boolean isCookieDisabled(Context context) {
        // A setting that is missing or not "true" leaves cookies enabled.
        String value = getOtherSetting(context, "cookieDisabled");
        return value != null && Boolean.parseBoolean(value);
    }

    // Seconds; a missing or unreadable value gives getDefaultTimeout.
    public static long getConnectTimeout(Context context) {
        String value = getOtherSetting(context, "connectTimeout");
        try {
            return TextUtils2.isNotBlank(value) ? Long.parseLong(value.trim()) : getDefaultTimeout(context);
        } catch (NumberFormatException e) {
            return getDefaultTimeout(context);
        }
    }

    /**
     * Same rule as the connect timeout, applied to readTimeout: " 45 " is trimmed to 45, while
     * "abc" or an empty value gives getDefaultTimeout.
     */
    public static long getReadTimeout(Context context) {
        String value = getOtherSetting(context, "readTimeout");
        try {
            return TextUtils2.isNotBlank(value) ? Long.parseLong(value.trim()) : getDefaultTimeout(context);
        } catch (NumberFormatException e) {
            return getDefaultTimeout(context);
        }
    }

    public static boolean isEnglishLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.toLowerCase().contains("")){
            return true;
        }
        return false;
    }

    /**
     * Only the exact text RECEIVER counts; OBSERVER, a missing value or any other text gives
     * false. updateSmsListenMode writes this value.
     */
    public static boolean isReceiverListenMode(Context context) {
        String listenMode = SettingsStore.getInstance(context).get(context, "DB_SMS_LISTEN_MODE");
        if (listenMode == null) {
            return false;
        } else if (listenMode.equals("RECEIVER")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDefaultSmsApp(Context context) {
        // Telephony.Sms.getDefaultSmsPackage needs API 19, so the short-circuit keeps older
        // releases from calling it, and a null or empty default package gives false before equals
        // is reached.
        if ((Build.VERSION.SDK_INT >= 19)  // KITKAT
                && TextUtils2.isNotEmpty(Telephony.Sms.getDefaultSmsPackage(context))
                && Telephony.Sms.getDefaultSmsPackage(context).equals(context.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Emits one item on the io scheduler so SmsForwarder2.refresh runs off the caller's thread;
     * this returns before the refresh ends, and a failure only reaches DebugLog.
     */
    public static void refreshRuleCacheAsync(Context context) {
        Observable.just(Boolean.TRUE)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> refreshRuleCache(context, (Boolean) result),
                        throwable -> logRxError((Throwable) throwable));
    }

    /**
     * The Rx item is taken only to fit the subscribe callback; the flag is not used.
     */
    private static void refreshRuleCache(Context context, Boolean flag) {
        SmsForwarder2.refresh(context);
    }

    private static void logRxError(Throwable throwable) {
        DebugLog.logError("", throwable);
    }

    /**
     * Matches the exact text "true", unlike the parseBoolean readers elsewhere, so a stored "TRUE"
     * reads as false here; setRateHidden writes lowercase, so the pair agrees.
     */
    public static boolean isRateHidden(Context context) {
        String rateHideStr = SettingsStore.getInstance(context).get(context, "rate_hidden");
        if (rateHideStr != null && rateHideStr.equals("true"))  {
            return true;
        } else {
            return false;
        }
    }

    public static void setRateHidden(Context context) {
        SettingsStore.getInstance(context).put(context, "rate_hidden", "true");
    }

    public static boolean isRated(Context context) {
        String rateStr = SettingsStore.getInstance(context).get(context, "DB_RATED");
        if (rateStr != null && rateStr.equals("true"))  {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The queryIntentActivities check keeps startActivity from throwing when no app handles
     * market: links, and a toast shows instead. DB_RATED is set to true either way, so isRated
     * turns true even when nothing opened. The flags start the store in its own document task,
     * kept out of the history stack.
     */
    public static void rateApp(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getApplicationContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        if (context.getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
            context.startActivity(goToMarket);
        } else {
            Toast.makeText(context, context.getString(R.string.no_market_app), Toast.LENGTH_LONG).show();
        }
        SettingsStore.getInstance(context).put(context, "DB_RATED", String.valueOf(true));
    }


    public static void saveServerDate(Context context, String date) {
        if (TextUtils2.isNotEmpty(date) && date.matches("")) {
            SettingsStore.getInstance(context).put(context, "DB_SERVER_DATE", date);
        }
    }

    /**
     * Chooses the English or the Chinese policy page using the same channel-prefix check as the
     * help-page openers below.
     */
    public static Uri getPrivacyPolicyUri(Context context) {
        if (isAppChannelPrefixed2(context)) {
            return Uri.parse(ServerUrls.getServer() + "/en/privacy_policy.html");
        } else {
            return Uri.parse(ServerUrls.getServer() + "/privacy_policy_cn.html");
        }
    }

    /**
     * Runs updateSmsListenMode on the io scheduler, so the stored mode may change after this call
     * returns.
     */
    public static void subscribeSmsListenModeUpdate(Context context) {
        Observable.just(Boolean.TRUE)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> updateSmsListenMode(context, (Boolean) result),
                        throwable -> logError((Throwable) throwable));

    }

    /**
     * Stores RECEIVER only when rules exist, at least one SIM card is found and some enabled rule
     * applies to or includes a SIM card. Every other outcome stores OBSERVER, including an
     * exception from the rule or SIM lookup. For example, two SIMs with only disabled SIM rules
     * give OBSERVER. The SIM cards found are also left in App.paramMap for other code.
     */
    private static void updateSmsListenMode(Context context, Boolean flag) {
        try {
            List<Rule> rules = RuleDao.getRules(context);
            App.paramMap = SimCardUtils.getSimCards(context);
            if (CollectionUtils.isNotEmpty(rules)
                    && App.paramMap != null
                    && App.paramMap.size() >= 1) {
                boolean existSimcardRule = false;
                // Null rules are skipped, and the first enabled SIM rule ends the loop.
                for (Rule rule : rules) {
                    if (rule != null && rule.isEnable()) {
                        if (rule.isApplySimCard() || rule.isIncludeSimCard()) {
                            existSimcardRule = true;
                            break;
                        }
                    }
                    
                }
                if (existSimcardRule) {
                    SettingsStore.getInstance(context).put(context, "DB_SMS_LISTEN_MODE", "RECEIVER");
                    DebugLog.recordDebug(context, "simcard info: sms listen mode changed to receiver mode");
                    // Returning here skips the OBSERVER write below, which every other path
                    // reaches.
                    return;
                }
            }
        } catch (Exception e) {
            // ignore it
        }
        SettingsStore.getInstance(context).put(context, "DB_SMS_LISTEN_MODE", "OBSERVER");
        DebugLog.recordDebug(context, "sms listen mode changed to observer mode");

    }

    /**
     * The flag exists only to fit the subscribe callback; the upgrade itself is left to RuleDao.
     */
    private static void clearRules(Context context, Boolean flag) {
        RuleDao.upgradeReplaceRules(context);
    }

    private static void logError(Throwable throwable) {
        DebugLog.logError("", throwable);
    }

    /**
     * The channel checks run in the listed order and the first match sets the package name; a null
     * context or no matching channel leaves the initial empty string.
     */
    public static String getPackageNameForChannel(Context context) {
        String packageName = "";

        if (context != null) {
            if (AppUtils.isProEnUltimate(context)) {
                packageName = "com.example.app";
            } else if (AppUtils.isAppChannelBlank6(context)) {
                packageName = "";
            } else if (AppUtils.isAppChannelBlank7(context)) {
                packageName = "com.example.wozhuans";
            } else if (AppUtils.isAppChannelBlank3(context)) {
                packageName = "com.example.wozhuanss";
            } else if (AppUtils.isAppChannelBlank4(context)) {
                packageName = "";
            } else if (AppUtils.isAppChannelBlank2(context)) {
                packageName = "com.example.appent";
            }
        }
        return packageName;
    }

    public static String getAppName(Context context) {
        return getMetaDataString(context, "appName");
    }

    public static String getAppChannel(Context context) {
        return getMetaDataString(context, "appChannel");
    }

    /**
     * Unlike getAppChannel, this gives "default" instead of null when the channel is missing or
     * empty or the meta-data cannot be read; getBuildType relies on this.
     */
    public static String getAppChannelOrDefault(Context context) {
        try {
            String channel = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("appChannel");
            if (channel != null && channel.length() > 0) {
                return channel;
            }
        } catch (Exception e) {
            DebugLog.logError("", e);
        }
        return "default";
    }

    /**
     * Writes channel, version and the current date into the map, replacing any entries under those
     * three keys.
     */
    public static void fillCommonParams(Context context, Map params) {
        if (params == null) {
            params = new HashMap();
        }
        params.put("appChannel", getAppChannel(context));
        params.put("appVersion", getAppVersion(context));
        params.put("localDate", DateUtils.formatDate(System.currentTimeMillis()));
    }

    /**
     * Reads an integer meta-data entry; see getMetaDataInt for when -1 or 0 comes back.
     */
    public static int getAppIcon(Context context) {
        return getMetaDataInt(context, "appIcon");
    }

    /**
     * The partner check comes first, so a channel that matches both the partner and the custom
     * test gets the partner edition name; no match gives the standard name.
     */
    public static String getEditionName(Context context) {
        if (isAppChannelContains(context)) {
            return context.getString(R.string.edition_name_partner);
        }
        if (isCustomChannel(context)) {
            return context.getString(R.string.edition_name_custom);
        }
        return context.getString(R.string.edition_name_standard);
    }

    /**
     * Each of these channel checks trims the meta-data channel and compares it without regard to
     * case; a missing channel gives false, not an exception.
     */
    public static boolean isAppChannelBlank(Context context) {
        final String channel = getMetaDataString(context, "appChannel");
        return channel != null && channel.trim().equalsIgnoreCase("");
    }

    public static boolean isAppChannelBlank2(Context context) {
        final String channel = getMetaDataString(context, "appChannel");
        return channel != null && channel.trim().equalsIgnoreCase("");
    }

    public static boolean isAppChannelBlank3(Context context) {
        final String channel = getMetaDataString(context, "appChannel");
        return channel != null && channel.trim().equalsIgnoreCase("");
    }

    public static boolean isAppChannelBlank4(Context context) {
        final String channel = getMetaDataString(context, "appChannel");
        return channel != null && channel.trim().equalsIgnoreCase("");
    }

    public static boolean isAppChannelBlank5(Context context) {
        final String channel = getMetaDataString(context, "appChannel");
        return channel != null && channel.trim().equalsIgnoreCase("");
    }

    public static boolean isAppChannelBlank6(Context context) {
        final String channel = getMetaDataString(context, "appChannel");
        return channel != null && channel.trim().equalsIgnoreCase("");
    }

    public static boolean isAppChannelBlank7(Context context) {
        final String channel = getMetaDataString(context, "appChannel");
        return channel != null && channel.trim().equalsIgnoreCase("");
    }

    /**
     * Lower-cases and trims the channel before the substring test; a null channel gives false.
     */
    public static boolean isAppChannelContains(Context context) {
        final String channel = getMetaDataString(context, "appChannel");
        return channel != null && channel.toLowerCase().trim().contains("");
    }

    /**
     * A case-sensitive prefix test on the trimmed channel, unlike the equalsIgnoreCase checks
     * above.
     */
    public static boolean isAppChannelPrefixed(Context context) {
        final String channel = getMetaDataString(context, "appChannel");
        return channel != null && channel.trim().startsWith("");
    }

    public static boolean isAppChannelPrefixed2(Context context) {
        final String channel = getMetaDataString(context, "appChannel");
        return channel != null && channel.trim().startsWith("");
    }

    /**
     * For example, " ProEnUltimate " matches after trimming and case folding.
     */
    public static boolean isProEnUltimate(Context context) {
        final String channel = getMetaDataString(context, "appChannel");
        return channel != null && channel.trim().equalsIgnoreCase("proEnUltimate");
    }

    public static boolean isSslDealMethodPrompted(Context context) {
        String promptedStr = SettingsStore.getInstance(context).get(context, "DB_SSLDEALMETHOD_PROMPTED");
        if (promptedStr != null && Boolean.parseBoolean(promptedStr))  {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty stored id, or a number of zero or less such as "0" or "-3", counts as invalid; "12"
     * counts as valid.
     */
    public static boolean isSslErrorIdInvalid(Context context) {
        String sslErrorId = AppUtils.getOtherSetting(context, "sslErrorId");

        return TextUtils2.isEmpty(sslErrorId)
                || ((Integer.parseInt(sslErrorId) <= 0));
    }

    /**
     * A custom channel is one that matches either of the two channel checks named here.
     */
    public static boolean isCustomChannel(Context context) {
        return isAppChannelBlank7(context) || isAppChannelBlank3(context);
    }


    /**
     * Bundle.getInt returns 0 for a key that is absent or not an int, so -1 comes back only when
     * the package lookup fails.
     */
    public static int getMetaDataInt(Context context, final String name) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo app = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            return bundle.getInt(name);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return -1;
    }

    /**
     * Returns null when the package lookup fails; a key absent from the meta-data also gives null
     * from Bundle.getString.
     */
    public static String getMetaDataString(Context context, final String key) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Turns whatever type the meta-data holds into text, so an integer entry 12 becomes "12"; an
     * absent key or any exception gives null.
     */
    private static String getMetaDataObject(Context context, final String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            final Object result = info.metaData.get(key);
            if (result != null) {
                return result.toString();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Prefers the installed versionName. Only when the package lookup fails does it fall back to
     * the current_version meta-data, read through getMetaDataObject so that numeric values also
     * work.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            DebugLog.logError("", ignored);
        }
        return getMetaDataObject(context, "current_version");
    }

    public static int getSdkInt(Context context) {
        return Build.VERSION.SDK_INT;
    }

    /**
     * API level 33 is Android 13; getSdkInt ignores its context.
     */
    public static boolean isAndroid13OrLater(Context context) {
        return getSdkInt(context) >= 33;
    }

    /**
     * Gives the modification time, in milliseconds, of the installed APK at sourceDir.
     * File.lastModified gives 0 when the file cannot be read, and -1 means the package lookup
     * failed.
     */
    public static long getApkModifiedTime(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(
                    context.getApplicationContext().getPackageName(), 0);
            final String apkDir = appInfo.sourceDir;
            File apkFile = new File(apkDir);
            return apkFile.lastModified();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return -1;
    }

    /**
     * Builds one map per installed package holding appIcon, packageName and appName. It skips
     * package names starting with com.google or android, and labels starting with com.android or
     * equal to "Filled". Each kept entry is written to the debug log, and the list is sorted by
     * label.
     */
    public static List listInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();

        List packages = new ArrayList();
        List installedPackages = new ArrayList();
        installedPackages = pm.getInstalledPackages(0);
        if (installedPackages == null) {
            return packages;
        }
        for (int i = 0; i < installedPackages.size(); i++) {
            PackageInfo packageInfo = (PackageInfo) installedPackages
                    .get(i);
            // 组装应用程序信息
            Map itemMap = new HashMap();
            final Drawable icon = packageInfo.applicationInfo.loadIcon(pm);
            itemMap.put("appIcon", icon);
            if (packageInfo.packageName.startsWith("com.google")) {
                continue;
            }
            if (packageInfo.packageName.startsWith("android")) {
                continue;
            }
            itemMap.put("packageName", packageInfo.packageName);

            String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
            itemMap.put("appName", appName);
            if (appName.startsWith("com.android")) {
                continue;
            }
            if (appName.equals("Filled")) {
                continue;
            }
            packages.add(itemMap);
            DebugLog.recordDebug(context, itemMap.get("appName") + "" + packageInfo.packageName);
        }
        // Non-empty labels compare lexicographically, so "Bank" sorts before "Mail"; an empty
        // label sorts ahead of a non-empty one.
        Collections.sort(packages, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                String s1 = (String) (((Map) lhs).get("appName"));
                String s2 = (String) (((Map) rhs).get("appName"));
                if (TextUtils2.isNotEmpty(s1) && TextUtils2.isNotEmpty(s2)) {
                    return s1.compareTo(s2);
                }
                if (TextUtils2.isEmpty(s1)) {
                    return -1;
                }
                if (TextUtils2.isEmpty(s2)) {
                    return 1;
                }


                return 0;
            }
        });

        return packages;
    }

    /**
     * getEnumConstants gives the declared constants, and nextInt(n) picks an index from 0 to n-1,
     * so each constant of a three-constant enum has an equal chance.
     */
    public static Enum randomEnumConstant(Class enumClass) {
        return ((Enum[]) enumClass.getEnumConstants())[random.nextInt(((Enum[]) enumClass.getEnumConstants()).length)];
    }

    /**
     * True once ForwardCountUtil reports 15 or more, so 14 gives false and 15 gives true; the
     * Android release itself is not checked.
     */
    public static boolean isSupportedOsVersion(Context context) {
        return ForwardCountUtil.getForwardCount(context) >= 15;
    }

    /**
     * A missing switch reads as "false"; otherwise the stored text goes through parseBoolean.
     */
    public static boolean isSaveMoneyEnabled(Context context) {
        String ret = SettingsStore.getInstance(context).get(context, "DB_SAVEMONEY_SWITCH");
        return Boolean.parseBoolean(ret==null?"false":ret);
    }

    /**
     * A null settings object counts as switched off.
     */
    public static boolean isFwdNotifSwitchOn(Context context) {
        FwdNotifSettings notifSettings = NotifSettingsStore.getSettings(context);
        return (notifSettings != null
                && notifSettings.isSwitchOn());
    }

    /**
     * Needs every permission in the array from getPermissionsForKeys, and logs the result when
     * debug recording is enabled.
     */
    public static boolean isKeyPermissionsGranted(Context context) {
        boolean ret = PermissionUtils.hasAllPermissions(context, getPermissionsForKeys(context));
        DebugLog.recordDebugIfEnabled(context, "isKeyPermissionsGranted:"+ret);

        return ret;
    }

    public static String[] getPermissionsForKeys(Context context) {
        if (AppUtils.isProEnUltimate(context)) {
            return smsPermissionsReordered;
        }
        return smsPermissions;
    }

    /**
     * Each brand check lower-cases the manufacturer and looks for a substring, so a manufacturer
     * string in mixed or upper case still matches.
     */
    public static boolean isOppoDevice(Context context) {
        return getManufacturer().toLowerCase().contains("oppo");
    }

    public static boolean isSamsung(Context context) {
        return getManufacturer().toLowerCase().contains("samsung");
    }

    public static boolean isBrandGroupA(Context context) {
        return getManufacturer().toLowerCase().contains("");
    }

    public static boolean isBrandGroupB(Context context) {
        return getManufacturer().toLowerCase().contains("");
    }

    public static boolean isBrandGroupC(Context context) {
        return getManufacturer().toLowerCase().contains("");
    }

    public static boolean isVivo(Context context) {
        return getManufacturer().toLowerCase().contains("vivo");
    }

    /**
     * Build.MANUFACTURER as the device reports it; every brand check above reads it through here.
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static void setPrivacyAgreed(Context context) {
        SettingsStore.getInstance(context).put(context, "DB_PRIVACY_AGREED", "true");
    }

    public static boolean isPrivacyAgreed(Context context) {
        String agreedStr = SettingsStore.getInstance(context).get(context, "DB_PRIVACY_AGREED");
        if (agreedStr != null && Boolean.parseBoolean(agreedStr))  {
            return true;
        } else {
            return false;
        }
    }

    public static void setSysDefaultNotified(Context context) {
        SettingsStore.getInstance(context).put(context, "DB_SYS_DEFAULT_NOTIFIED", "true");
    }

    public static void setSslDealMethodPrompted(Context context) {
        SettingsStore.getInstance(context).put(context, "DB_SSLDEALMETHOD_PROMPTED", "true");
    }

    public static boolean isReserved(Context context) {
        return false;
    }

    /**
     * A per-message flag inside DB_FWDSERVICE_MSG_PROCESSED_MAP, set by
     * markFwdServiceMsgProcessed; a message key that was never marked gives false.
     */
    public static boolean isFwdServiceMsgProcessed(Context context, String msgKey) {
        String tried = SettingsStore.getInstance(context).getMapValue(context, "DB_FWDSERVICE_MSG_PROCESSED_MAP", msgKey);
        return (tried != null && Boolean.parseBoolean(tried));
    }

    public static void markFwdServiceMsgProcessed(Context context, String msgKey) {
        SettingsStore.getInstance(context).putMapValue(context, "DB_FWDSERVICE_MSG_PROCESSED_MAP", msgKey, "true");
    }

    /**
     * The key is "fwdtargethint" followed by the target, the same key that showFwdTargetHint
     * writes when its dialog closes; for example, target "email" reads fwdtargethintemail.
     */
    public static boolean isFwdTargetHinted(Context context, String key) {
        String hinted = SettingsStore.getInstance(context).get(context, "fwdtargethint"+key);
        if (hinted != null && Boolean.parseBoolean(hinted)) {
            return true;
        }

        return false;
    }

    /**
     * Maps a forward-target key to its hint string; an unknown key leaves the hint empty and no
     * dialog appears. Closing the dialog marks the target as hinted, so callers can check
     * isFwdTargetHinted first to show each hint once.
     */
    public static void showFwdTargetHint(Activity activity, String target) {
        String hint;
        switch (target) {
            case "telegram":
                hint = activity.getString(R.string.hint_fwd_target_telegram);
                break;
            case "feishu":
                hint = activity.getString(R.string.hint_fwd_target_feishu);
                break;
            case "wx":
                hint = activity.getString(R.string.hint_fwd_target_wx);
                break;
            case "net":
                hint = activity.getString(R.string.hint_fwd_target_net);
                break;
            case "sms":
                hint = activity.getString(R.string.hint_fwd_target_sms);
                break;
            case "web":
                hint = activity.getString(R.string.hint_fwd_target_web);
                break;
            case "bark":
                hint = activity.getString(R.string.hint_fwd_target_bark);
                break;
            case "qywx":
                hint = activity.getString(R.string.hint_fwd_target_qywx);
                break;
            case "email":
                hint = activity.getString(R.string.hint_fwd_target_email);
                break;
            case "slack":
                hint = activity.getString(R.string.hint_fwd_target_slack);
                break;
            case "dingding":
                hint = activity.getString(R.string.hint_fwd_target_dingding);
                break;
            case "netgroup":
                hint = activity.getString(R.string.hint_fwd_target_netgroup);
                break;
            default:
                hint = "";
                break;
        }
        if (TextUtils2.isEmpty(hint)) {
            return;
        }
        // The callback stores the flag whichever button closes the dialog.
        DialogUtils.showMessage(activity, activity.getString(R.string.txt_prompt), hint,
                which -> SettingsStore.getInstance(activity).put(activity, "fwdtargethint" + target, "true"));
    }

    /**
     * The result comes from TelephonyManager.isNetworkRoaming. A missing connectivity service or
     * any exception gives false, and an exception is also logged.
     */
    public static boolean isRoaming(Context context) {
        boolean ret = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn == null) {
                DebugLog.recordDebug(context, "can not get connectivity in isRoaming");
                return false;
            }

            NetworkInfo net = conn.getActiveNetworkInfo();
            if (net != null) {
                net.getType();
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            ret = tm.isNetworkRoaming();
        } catch (Exception e) {
            DebugLog.logError("", e);
            return false;
        }

        return ret;
    }

    public static String generateToken(String licenseCode) {
        String text = System.currentTimeMillis() + "" + licenseCode;
        String key = "";
        byte[] retBuf = CipherUtils.encrypt(text, key);
        return Base64Utils.encode(retBuf);
    }

    public static void setProtectGuideViewed(Context context) {
        SettingsStore.getInstance(context).put(context, "DB_GUIDE_PROTECT_VIEWED", "true");
    }

    public static void setProtectGuideHidden(Context context) {
        SettingsStore.getInstance(context).put(context, "DB_PROTECT_GUIDE_HIDDEN", "true");
    }

    public static void setOtpGuideViewed(Context context) {
        SettingsStore.getInstance(context).put(context, "DB_GUIDE_OTP_VIEWED", "true");
    }

    public static void setOtpGuideHidden(Context context) {
        SettingsStore.getInstance(context).put(context, "DB_OTP_GUIDE_HIDDEN", "true");
    }

    /**
     * Both guide-hidden readers need the exact lowercase "true" that their setters write.
     */
    public static boolean isProtectGuideHidden(Context context) {
        String rateHideStr = SettingsStore.getInstance(context).get(context, "DB_PROTECT_GUIDE_HIDDEN");
        if (rateHideStr != null && rateHideStr.equals("true"))  {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isOtpGuideHidden(Context context) {
        String rateHideStr = SettingsStore.getInstance(context).get(context, "DB_OTP_GUIDE_HIDDEN");
        if (rateHideStr != null && rateHideStr.equals("true"))  {
            return true;
        } else {
            return false;
        }
    }

    public static void setApplySimcardNotified(Context context) {
        SettingsStore.getInstance(context).put(context, "DB_APPLY_SIMCARD_NOTIFIED", "true");
    }

    public static boolean isApplySimcardNotified(Context context) {
        String notifiedStr = SettingsStore.getInstance(context).get(context, "DB_APPLY_SIMCARD_NOTIFIED");
        return (notifiedStr != null && Boolean.parseBoolean(notifiedStr));
    }

    public static boolean isOtpGuideViewed(Context context) {
        String viewedStr = SettingsStore.getInstance(context).get(context, "DB_GUIDE_OTP_VIEWED");
        if (viewedStr != null && Boolean.parseBoolean(viewedStr))  {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isProtectGuideViewed(Context context) {
        String viewedStr = SettingsStore.getInstance(context).get(context, "DB_GUIDE_PROTECT_VIEWED");
        if (viewedStr != null && Boolean.parseBoolean(viewedStr))  {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the one-way setters, setNotifPermChecked can also store false, which reads back here
     * as not checked.
     */
    public static boolean isNotifPermChecked(Context context) {
        String checkedStr = SettingsStore.getInstance(context).get(context, "DB_NOTIF_PERM_CHECKED");
        if (checkedStr != null && Boolean.parseBoolean(checkedStr))  {
            return true;
        } else {
            return false;
        }
    }

    public static void setNotifPermChecked(Context context, boolean checked) {
        SettingsStore.getInstance(context).put(context, "DB_NOTIF_PERM_CHECKED", String.valueOf(checked));
    }

    public static void setVipFuncTried(Context context, String func) {
        SettingsStore.getInstance(context).putMapValue(context, "DB_VIP_FUNC_TRIED_MAP", func, "true");
    }

    public static void setOrderSetting(Context context, String s) {
        SettingsStore.getInstance(context).put(context, "DB_ORDER", s);
    }

    public static boolean isOtpPrompted(Context context) {
        String promptedStr = SettingsStore.getInstance(context).get(context, "DB_OTP_PROMPTED");
        if (promptedStr != null && Boolean.parseBoolean(promptedStr))  {
            return true;
        } else {
            return false;
        }
    }

    public static void setOtpPrompted(Context context) {
        SettingsStore.getInstance(context).put(context, "DB_OTP_PROMPTED", String.valueOf(true));
    }

    public static boolean isFraudAlerted(Activity context) {
        String promptedStr = SettingsStore.getInstance(context).get(context, "DB_FRAUD_ALERTED");
        return (promptedStr != null && Boolean.parseBoolean(promptedStr));
    }

    /**
     * Button 0 opens the system dialog that makes this app the default SMS app; either answer
     * records DB_SYS_DEFAULT_NOTIFIED through setSysDefaultNotified.
     */
    private static void promptChangeDefaultSms(Activity activity) {
        DialogUtils.showConfirm(activity, R.string.txt_prompt, R.string.msg_prompt_changedefaultsms,
                which -> {
                    if (which == 0) {
                        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, activity.getPackageName());
                        activity.startActivity(intent);
                    }
                    setSysDefaultNotified(activity);
                });
    }

    public static void promptDefaultSmsApp(Activity activity) {
        // Prompts only on API 19 or later, and only while another package or none is the default;
        // a null default package also prompts, because equals(null) is false.
        if ((Build.VERSION.SDK_INT >= 19)  // KITKAT
                && !activity.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(activity))) {
            promptChangeDefaultSms(activity);
        }
    }


    /**
     * When access is already granted, the listener service is started directly; otherwise button 0
     * opens the system notification-listener settings and no service is started.
     */
    public static void startNotificationListener(Activity activity) {
        if (isNotificationListenerEnabled(activity)) {
            activity.startService(new Intent(activity, LanrenNotificationListenerService.class));
        } else {
            DialogUtils.showConfirm(activity, R.string.txt_prompt, R.string.hint_notification_listener, which -> {
                if (which == 0) {
                    activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                }
            });
        }
    }

    /**
     * Any exception from the lookup counts as not enabled.
     */
    public static boolean isNotificationListenerEnabled(Activity activity) {
        boolean isEnabled = false;
        try {
            Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(activity);
            if (packageNames.contains(activity.getPackageName())) {
                isEnabled = true;
            }
        } catch (Exception ignored) {
            // ignore it
        }
        return isEnabled;
    }

    /**
     * Looks up only on API 22 or later, with READ_PHONE_STATE granted and more than one active
     * subscription, so a single-SIM device gets null. Keys use the same form as
     * getSubscriptionKeys: carrier "CarrierA" with subscription id 2 gives "CarrierA_2". A match
     * is cached before it is returned.
     */
    public static SubscriptionInfo findSubscriptionInfo(Context context, String subinfoKey) {
        if (TextUtils2.isEmpty(subinfoKey)) {
            return null;
        }

        if (subscriptionCache != null && subscriptionCache.get(subinfoKey) != null) {
            return (SubscriptionInfo) subscriptionCache.get(subinfoKey);
        }

        SubscriptionManager sManager;
        if (Build.VERSION.SDK_INT >= 22) {
            sManager = SubscriptionManager.from(context);

            if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                if (sManager.getActiveSubscriptionInfoCount() > 1) {
                    List<SubscriptionInfo> subInfoList = sManager.getActiveSubscriptionInfoList();
                    for (int i = 0 ; i < subInfoList.size(); i ++) {
                        SubscriptionInfo subInfo = subInfoList.get(i);
                        final String currentKey = subInfo.getCarrierName().toString() + "_" + subInfo.getSubscriptionId();
                        if (currentKey.equals(subinfoKey)) {
                            subscriptionCache.put(subinfoKey, subInfo);
                            return subInfo;
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Builds one key per active subscription from the carrier name, an underscore and the
     * subscription id. It returns null below API 22, without READ_PHONE_STATE, or with fewer than
     * two active subscriptions, so callers must handle null and not only an empty array.
     */
    public static String[] getSubscriptionKeys(Context context) {
        SubscriptionManager sManager;
        if (Build.VERSION.SDK_INT >= 22) {
            sManager = SubscriptionManager.from(context);
            if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE) ) {
                if (sManager.getActiveSubscriptionInfoCount() > 1) {
                    List<SubscriptionInfo> subInfoList = sManager.getActiveSubscriptionInfoList();
                    List results = new ArrayList();
                    for (int i = 0 ; i < subInfoList.size(); i ++) {
                        SubscriptionInfo subInfo = subInfoList.get(i);
                        results.add(subInfo.getCarrierName().toString() + "_" + subInfo.getSubscriptionId());
                    }
                    return (String[]) results.toArray(new String[results.size()]);
                }
            }
        }

        return null;
    }

    /**
     * Counts per day inside DB_KEY_VEMAIL_COUNT, keyed by today's date, so an earlier day's count
     * does not carry over: no entry stores 1, and "3" becomes 4.
     */
    public static void incrementVerifyEmailCount(Context context) {
        final String dateStr = DateFormatter.getTodayDate();
        String countStr = SettingsStore.getInstance(context).getMapValue(context, "DB_KEY_VEMAIL_COUNT", dateStr);
        int count;
        if (TextUtils2.isEmpty(countStr)) {
            count = 1;
        } else {
            // an unparsable stored count is reset to 0
            count = 0;
            try {
                count = Integer.parseInt(countStr) + 1;
            } catch (Exception ignored) {
            }
        }
        SettingsStore.getInstance(context).putMapValue(context, "DB_KEY_VEMAIL_COUNT", dateStr, String.valueOf(count));

    }

    /**
     * Reads the same per-day count. No entry, or a count below 5, allows showing, so 4 gives true
     * and 5 gives false; a stored value that is not a number gives false.
     */
    public static boolean shouldShowVerifyEmail(Context context) {
        final String dateStr = DateFormatter.getTodayDate();
        String countStr = SettingsStore.getInstance(context).getMapValue(context, "DB_KEY_VEMAIL_COUNT", dateStr);
        int count;
        if (TextUtils2.isEmpty(countStr)) {
            return true;
        } else {
            try {
                count = Integer.parseInt(countStr);

                return (count < 5);
            } catch (Exception ignored) {
            }
        }

        return false;

    }

    /**
     * Writes the DB_KEY_VEMAIL_LASTTIME timestamp, in milliseconds, that isVerifyEmailRecent
     * compares against.
     */
    public static void setOtpPromptedTime(Context context) {
        SettingsStore.getInstance(context).put(context, "DB_KEY_VEMAIL_LASTTIME", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Recent means within one minute (60,000 ms) of the time stored by setOtpPromptedTime: 30,000
     * ms ago gives true and 90,000 ms gives false. No stored time gives false.
     */
    public static boolean isVerifyEmailRecent(Context context) {
        final String lastTimeStr = SettingsStore.getInstance(context).get(context, "DB_KEY_VEMAIL_LASTTIME");
        long lastTime, currentTime;
        if (StringUtils.isNotBlank(lastTimeStr)) {
            lastTime = Long.parseLong(lastTimeStr);
            currentTime = System.currentTimeMillis();
            if (currentTime - lastTime < 1000 * 60) {
                return true;
            }
        }
        return false;
    }

    /**
     * Slots are stored per receive day, in a map named DB_MI_SLOTID_ plus the formatted day and
     * keyed by the message's key; no entry, a bad value or any exception gives -1.
     */
    public static int getSimSlotForMessage(Context context, MessageIn mi) {
        try {
            String key = "DB_MI_SLOTID_" + DateUtils.formatDay(mi.getRecvDate());
            final String simSlotIdStr = SettingsStore.getInstance(context).getMapValue(context,
                    key, mi.getKey());
            if (TextUtils2.isNotEmpty(simSlotIdStr)) {
                return Integer.parseInt(simSlotIdStr);
            }
            
        } catch (Exception e) {
        }
        return -1;
    }
    /**
     * -1 marks an unknown slot and is never stored; the key layout matches getSimSlotForMessage,
     * which must see the same receive date to find the entry.
     */
    public static void saveSimSlotForMessage(Context context, MessageIn mi) {
        if (mi.getSimcardSlotIndex() != -1) {
            String key = "DB_MI_SLOTID_" + DateUtils.formatDay(mi.getRecvDate());
            SettingsStore.getInstance(context).putMapValue(context,
                    key, mi.getKey(), String.valueOf(mi.getSimcardSlotIndex()));
        }

    }
    public static boolean isAutoSwitchOn(Context context) {
        String value = SettingsStore.getInstance(context).get(context, "autoswitch");
        return (value != null && Boolean.parseBoolean(value));
    }

    /**
     * Does nothing when no retention days are stored; a stored number is passed to
     * CleanupDao.cleanup, and a value that is not a number is logged.
     */
    public static void applyRetainDays(Context context) {
        String retainDaysStr = SettingsStore.getInstance(context).get(context, "retaindays");

        if (retainDaysStr != null && retainDaysStr.trim().length() > 0) {
            try {
                int retainDays = Integer.parseInt(retainDaysStr);
                CleanupDao.getInstance(context).cleanup(context, retainDays);
            } catch (Exception e) {
                DebugLog.logError("", e);
            }
        }
    }

    /**
     * Builds the manufacturer-specific guide URL and shows it in a Custom Tab.
     */
    public static void openPermissionGuide(Activity activity) {
        final String url = getPermissionGuideUrl(activity);
        openCustomTab(activity, url);

    }

    /**
     * A null activity or an empty URL is logged and ignored; if no browser can host the Custom
     * Tab, a short toast is shown.
     */
    public static void openCustomTab(Activity activity, String url) {
        if (activity == null || TextUtils2.isEmpty(url)) {
            DebugLog.logError("Unable to launch empty URL", null);
            return;
        }
        try {
            new CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url));
        } catch (ActivityNotFoundException e) {
            DebugLog.logError("Unable to find a browser for URL: " + url, e);
            Toast.makeText(activity, R.string.custom_tab_no_browser, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The channel-prefix check switches to the English page, and a toast is shown if no app opens
     * the link; the help openers below follow the same pattern.
     */
    public static void openBarkHelp(Activity activity) {
        Uri uri = Uri.parse(ServerUrls.getServer() + "/helps/help_bark.html");
        if (isAppChannelPrefixed2(activity)) {
            uri = Uri.parse(ServerUrls.getServer() + "/en/helps/help_bark.html");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.cannot_open_link, Toast.LENGTH_LONG).show();
        }
    }

    public static void openCustomAppHelp(Activity activity) {
        Uri uri = Uri.parse(ServerUrls.getServer() + "/helps/help_customapp.html");
        if (isAppChannelPrefixed2(activity)) {
            uri = Uri.parse(ServerUrls.getServer() + "/en/helps/help_customapp.html");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.cannot_open_link, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A fixed external page with no channel switch; if it cannot be opened, the same toast is
     * shown.
     */
    public static void openDingTalkHelp(Activity activity) {
        Uri uri = Uri.parse("https://open.dingtalk.com/document/robots/custom-robot-access");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.cannot_open_link, Toast.LENGTH_LONG).show();
        }
    }

    public static void openHelpLink(Activity activity) {
        Uri uri = Uri.parse("");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.cannot_open_link, Toast.LENGTH_LONG).show();
        }
    }

    public static void openPrivacyPolicy(Activity activity) {
        Uri uri = getPrivacyPolicyUri(activity);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.cannot_open_link, Toast.LENGTH_LONG).show();
        }
    }

    public static void openWorkWeixinHelp(Activity activity) {
        Uri uri = Uri.parse("https://open.work.weixin.qq.com/help2/pc/14931");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.cannot_open_link, Toast.LENGTH_LONG).show();
        }
    }

    public static void openResetPasswordHelp(Activity activity) {
        Uri uri = Uri.parse(ServerUrls.getServer() + "/helps/help_resetpasswd.html");
        if (isAppChannelPrefixed2(activity)) {
            uri = Uri.parse(ServerUrls.getServer() + "/en/helps/help_resetpasswd.html");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, R.string.cannot_open_link, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs RuleDao.upgradeReplaceRules on the io scheduler only when the stored flag reads as
     * true; errors are logged and uploaded through logRxErrorWithContext.
     */
    public static void checkUpgradeReplaceRules(Context context) {
        String isUpgradeStr = SettingsStore.getInstance(context).get(context, "DB_NEED_CHECK_UPGRADE_DYNAMIC_REPLACE_RULES");
        boolean isUpgrade = false;
        if (TextUtils2.isNotEmpty(isUpgradeStr)) {
            isUpgrade = Boolean.parseBoolean(isUpgradeStr);
        }
        if (isUpgrade) {
            Observable.just(Boolean.TRUE)
                    .subscribeOn(Schedulers.io()).subscribe(result ->
                            clearRules(context, (Boolean) result), throwable -> logRxErrorWithContext(context, (Throwable) throwable));
        }
    }

    private static void logRxErrorWithContext(Context context, Throwable throwable) {
        DebugLog.logErrorWithUpload(context, "", throwable);
    }

    /**
     * Starts MainActivity from the given context with no extras or flags.
     */
    public static void openMainActivity(Context context) {
        final Intent i = new Intent(context, MainActivity.class);
        context.startActivity(i);
    }

    /** Backup and restore are VIP functions. */
    public static boolean isVipFunction(Context context, String func) {
        // Returns true for every func, so checkVipFunction treats every function it is asked about
        // as VIP.
        return true;
    }

    /** Closes the screen of a VIP function for an unlicensed install, after telling why. */
    public static void checkVipFunction(final Activity activity, String func) {
        // Nothing happens for a licensed install; otherwise the alert's callback finishes the
        // activity whichever button closes it.
        if (!LicenseUtils.isLicensed(activity) && isVipFunction(activity, func)) {
            DialogUtils.showAlert(activity, R.string.confirmation, R.string.message_not_vip, new DialogUtils.DialogCallback() {
                @Override
                public void onResult(int which) {
                    activity.finish();
                }
            });
        }
    }

    /**
     * The build type is the channel, or "default" when none is set.
     */
    public static String getBuildType(Context context) {
        return getAppChannelOrDefault(context);
    }

    public static String getModelName(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceCode(Context context) {
        return App.getDeviceId(context);
    }

    /**
     * Uses the number saved for slot 0 and gives an empty string when none was saved.
     */
    public static String getPhoneNumber(Context context) {
        String number = getSimcardNumber(context, 0);
        return number == null ? "" : number;
    }

    public static boolean isChineseLocale(Context context) {
        // Only the language code zh matches, so Chinese in any region counts.
        return "zh".equalsIgnoreCase(context.getResources().getConfiguration().locale.getLanguage());
    }

    /** Only SMS is offered as a forward target (other setting "smsOnlyMode"). */
    public static boolean isSmsOnlyMode(Context context) {
        // Boolean.parseBoolean turns a missing setting into false.
        return Boolean.parseBoolean(getOtherSetting(context, "smsOnlyMode"));
    }

    private static boolean isTipIgnored(Context context, String tip) {
        // "true".equals accepts a null lookup result and gives false.
        return "true".equals(SettingsStore.getInstance(context).getMapValue(context, "DB_TIPS_IGNORED_MAP", tip));
    }

    private static void ignoreTip(Context context, String tip) {
        SettingsStore.getInstance(context).putMapValue(context, "DB_TIPS_IGNORED_MAP", tip, "true");
    }

    /**
     * The three tip pairs share DB_TIPS_IGNORED_MAP and differ only in the tip key.
     */
    public static boolean isRuleChangeTipIgnored(Context context) {
        return isTipIgnored(context, "ruleChange");
    }

    public static void ignoreRuleChangeTip(Context context) {
        ignoreTip(context, "ruleChange");
    }

    public static boolean isPermissionTipIgnored(Context context) {
        return isTipIgnored(context, "permission");
    }

    public static void ignorePermissionTip(Context context) {
        ignoreTip(context, "permission");
    }

    public static boolean isRegisterTipIgnored(Context context) {
        return isTipIgnored(context, "register");
    }

    public static void ignoreRegisterTip(Context context) {
        ignoreTip(context, "register");
    }

    /** The system page of this app, where its permissions are granted. */
    public static void openPermissionSettings(Activity activity) {
        // Opens this package's system details page through a package: URI; if no settings activity
        // handles it, the failure is only logged.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.logError("", e);
        }
    }

    /**
     * Opens EditRegisterActivity with no extras.
     */
    public static void startRegister(Activity activity) {
        activity.startActivity(new Intent(activity, com.syvotec.wozhuan3.ui.account.EditRegisterActivity.class));
    }
}
