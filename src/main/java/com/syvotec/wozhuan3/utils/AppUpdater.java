/*
 * Checks a server for a newer app version, downloads the matching APK and offers to install it.
 * startUpdate records whether the user started the check, then checkServerVersion runs
 * fetchVersionInfo off the main thread, which sends a versionEn query with this instance as the
 * callback; onStatus parses the JSON reply and hands it to compareAndUpdate. A newer version
 * passes through isUpdateAvailable (license, version number, weekly snooze) to onUpdateFound,
 * which prompts to install an APK already on external storage or downloads it, asking first on
 * non-Wi-Fi networks. The manualCheck flag only decides whether toasts appear, and the static
 * lastPromptTime throttles install dialogs across all instances.
 */
package com.syvotec.wozhuan3.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.base.utils.CodecUtils;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.VersionInfo;

import app.config.AppLog;
import app.config.ServerUrls;
import app.forward.UrlQueryTask;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Implements SendCallback so that fetchVersionInfo can pass itself to UrlQueryTask; onStatus is
 * the only callback here with a body.
 */
public class AppUpdater implements SendCallback {
    /**
     * Installed version name, read in startUpdate and read again in compareAndUpdate just before
     * comparing; if every read throws it stays null and compareAndUpdate returns without
     * comparing.
     */
    private String localVersion;

    private static HttpRequestHelper updateListener = new HttpRequestHelper();
    /**
     * Shared Gson that parses the version reply and serializes VersionInfo for the DB_UPDATE_READY
     * and SERVER_VERSION settings.
     */
    private static Gson gson = new Gson();
    private static String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Set by startUpdate before anything else; when false the whole flow runs without progress or
     * "already latest" toasts.
     */
    private boolean manualCheck;

    /**
     * Epoch millis of the last install dialog shown by showUpdateDialog, with 0 meaning none yet.
     * Being static and public, it is shared by every instance and can be reset from outside.
     */
    public static long lastPromptTime = 0;

    private void compareAndUpdate(Context context, VersionInfo serverInfo) {
        String versionCode = serverInfo.getVersion();
        Log.i("WoZhuan2", "check ok,start update...");
        // An empty version in the reply ends the flow silently, without the "latest" toast even
        // for a manual check.
        if (versionCode == null || versionCode.length() <= 0) {
            return;
        }

        if (AppUtils.isNeverShown()) {
            Log.d("WoZhuan2", "local version=" + localVersion + ",serverVersion=" + versionCode);
        }
        try {
            // Refreshes localVersion; if the read throws, the value from startUpdate is kept.
            localVersion = App.getAppVersion(context); //for check upgrade
        } catch (Exception ignored) {
        }
        // Version strings of two characters or fewer, such as "1" or "12", are treated as not
        // comparable and dropped silently.
        if (localVersion == null || localVersion.length() <= 2 || versionCode.length() <= 2) {
            return; //无法比较版本值，忽略
        }
        // An exact match after trimming skips the numeric comparison, so "2.3.1" and " 2.3.1\n"
        // both count as latest.
        if (localVersion.trim().equals(versionCode.trim())) {//当前已经是最新版本
            try {
                if (this.manualCheck) {
                    Toast.makeText(context, R.string.common_prompt_lastest_update, Toast.LENGTH_LONG)
                            .show();
                }
            } catch (Exception ignored) {
            }

        } else { //有新发布版本
            // A differing string is not enough. isUpdateAvailable also applies the license, the
            // snooze and the numeric order, so a server version of "2.3.9" against a local "2.4.0"
            // also ends in the "latest" toast.
            boolean needUpdate = isUpdateAvailable(context, localVersion, versionCode);
            if (needUpdate) {
                onUpdateFound(context, localVersion, serverInfo);
            } else {
                if (this.manualCheck) {
                    try {
                        Toast.makeText(context, R.string.common_prompt_lastest_update, Toast.LENGTH_LONG)
                                .show();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }


    /**
     * Deletes downloaded update files through ExternalFileUtils. With a version, only the APK
     * named as in onUpdateFound is deleted, so "2.3.2" gives wozhuan2-2.3.2-signed-aligned.apk.
     * With a blank or null version, every file with the wozhuan2 prefix and the
     * -signed-aligned.apk suffix is deleted. Errors are swallowed.
     */
    public static void cleanOldApk(Context context, String targetVersion) {
        try {
            if (TextUtils2.isNotBlank(targetVersion)) {
                String targetApk = "wozhuan2" + '-' + targetVersion.trim() + '-' + "signed-aligned.apk";
                ExternalFileUtils.deleteFile(targetApk);
            } else {
                ExternalFileUtils.deleteFilesWithAffixes("wozhuan2", "-signed-aligned.apk");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Blanks the DB_UPDATE_READY marker that downloadApk fills with the downloaded VersionInfo
     * JSON.
     */
    public static void clearUpdateReady(Context context, String newVersion) {
        SettingsStore.getInstance(context).putValue(context,"DB_UPDATE_READY", "");
    }

    /**
     * Downloads apkName from the site URL on a background thread and reports through toasts and a
     * notification. Progress value 1 announces the start and -1 a failure; onProgressUpdate shows
     * both on the UI thread. On success the VersionInfo is saved as JSON under DB_UPDATE_READY,
     * and installing is left to a later prompt.
     */
    private void downloadApk(final Context context, final VersionInfo versionCode, final String apkName) {
        new AsyncTask<Object, Object, Object>() {
            protected Object doInBackground(Object... args) {
                try {
                    publishProgress(1);
                    Log.i("WoZhuan2", "start downloading new version:" + versionCode.getVersion().trim() + " apk...");
                    // The URL is the site root, then '/', then the file name, such as
                    // <site>/wozhuan2-2.3.2-signed-aligned.apk.
                    File x = CodecUtils.downloadFile(ServerUrls.getSiteUrl(context) + '/' + apkName,
                            null, apkName);
                    return x;
                } catch (Exception e) {
                    Log.e("WoZhuan2", "error when download apk", e);
                    publishProgress(-1);
                    return null;
                }
            }

            protected void onPostExecute(Object result) {
                // A null result means the download threw, so this toast follows the error toast
                // already posted through progress -1.
                if (result == null) {
                    try {
                        Toast.makeText(context, context.getString(R.string.common_error_when_download_update),
                                Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Log.e("WoZhuan2", "", e);
                    }
                } else {
                    Log.i("WoZhuan2", "download ok:" + apkName);
                    SettingsStore.getInstance(context)
                            .putValue(context,"DB_UPDATE_READY", gson.toJson(versionCode));
                    ForegroundNotifier.showMissedNotification(context, context.getString(R.string.update_new_version),
                            context.getString(R.string.main_service_prompt));
                }
            }

            protected void onProgressUpdate(Object... progress) {
                if (progress == null) {
                    return;
                }
                // Only the first progress value is read, and values other than 1 and -1 show
                // nothing.
                if ((Integer) progress[0] == 1) {
                    try {
                        Toast.makeText(context, R.string.common_prompt_start_download_update_file, Toast.LENGTH_LONG)
                                .show();
                    } catch (Exception e) {
                        DebugLog.logError("onProgressUpdate exception " + e.getMessage(), e);
                    }
                } else if ((Integer) progress[0] == -1) {
                    try {
                        Toast.makeText(context, context.getString(R.string.common_error_when_download_update),
                                Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Log.e("WoZhuan2", "", e);
                    }

                }
            }
        }.execute();
    }

    /**
     * Sets minTime in UPDATE_SETTINGS_MAP to now plus 604800000 ms (7 × 24 × 3600 × 1000, one
     * week), which shouldCheckUpdate compares against. For example, now 1,000,000,000,000 gives a
     * minTime of 1,000,604,800,000.
     */
    private void snoozeUpdateOneWeek(Context context) {
        // 一周内不再检查更新
        SettingsStore.getInstance(context).putMapValue(context,"UPDATE_SETTINGS_MAP",
                        "minTime", String.valueOf(System.currentTimeMillis() + 604800000L));
    }

    /**
     * Starts the version query, appending the device id as the deviceId parameter of the SMS web
     * service's /versionEn path. The reply comes back through onStatus because this instance is
     * passed as the callback.
     */
    private void fetchVersionInfo(Context context) {
        if (this.manualCheck) {
            try {
                Toast.makeText(context, R.string.common_prompt_checking_update, Toast.LENGTH_LONG)
                        .show();
            } catch (Exception e) {
            }
        }
        //发起服务器版本检查
        (new UrlQueryTask(context, this)).execute(new String[]{ServerUrls.getSmsWebServiceUrl(context) + "/versionEn?deviceId=" + App.getDeviceId(context)});
    }


    /**
     * Returns false only while a stored numeric minTime is at or after the current time. A missing
     * value, a non-digit value, or one too large for a long (parseLong throws) lets the check go
     * ahead.
     */
    private static boolean shouldCheckUpdate(Context context) {
        long currentTime = System.currentTimeMillis();
        String minTime = SettingsStore.getInstance(context).getMapValue(context,"UPDATE_SETTINGS_MAP", "minTime");
        if (minTime != null && TextUtils2.isDigits(minTime)) {
            try {
                long mt = Long.parseLong(minTime);
                if (currentTime > mt) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
            }
            return true;
        }
        return true;
    }

    public static boolean isUpdateAvailable(Context context, String currentVersion, String newVersion) {
        // The license test comes before any version parsing, so a licensed install never reports
        // an update, whatever the versions are.
        if(LicenseUtils.isLicensed(context)) {
            //检查license
            return false;
        }
        if (newVersion == null || newVersion.trim().length() == 0) {
            return false;
        }
        // Only one trailing newline is removed; versionToNumber trims each part anyway.
        if (newVersion.endsWith("\n")) {
            newVersion = newVersion.substring(0, newVersion.length() - 1);
        }
        //版本号比较
        long localVersionValue = versionToNumber(currentVersion);
        long serverVersionValue = versionToNumber(newVersion);
        if (localVersionValue == -1 || serverVersionValue == -1) {
            return false; //无法比较版本值，忽略
        }
        // The snooze is checked only after both versions parse, so an unparseable version is
        // rejected whatever minTime holds.
        if (!shouldCheckUpdate(context)) {
            return false;
        }
        // Example: local "2.3.1" becomes 2003001000 and server "2.3.2" becomes 2003002000. The
        // difference is greater than 0, so an update is available.
        long result = serverVersionValue - localVersionValue;
        if (result > 0) {//有新版本
            return true;
        } else {
            return false;
        }
    }


    /**
     * Non-forced, so the 30-minute throttle in showUpdateDialog applies.
     */
    public static void promptUpdate(Context context, VersionInfo versionCode) {
        showUpdateDialog(context, versionCode, false);
    }

    /**
     * Shows the install dialog for the APK named from the version at the external storage root.
     * Unless force is set, it returns when a dialog was shown in the last 1000 × 60 × 30 =
     * 1,800,000 ms; a last prompt at T and a call at T + 1,200,000 returns early. lastPromptTime
     * is set before the dialog is built, so a dialog that fails to show still starts the window.
     */
    public static void showUpdateDialog(final Context context, final VersionInfo versionCode, boolean force) {
        //如果间隔半小时没有更新时间，则提示，否则认为是上次的更新，取消本次更新
        if (!force && lastPromptTime != 0
                && System.currentTimeMillis() - lastPromptTime <= 1000 * 60 * 30) { //半小时内已提示过，取消本次提示
            Log.w("WoZhuan2", "in lastPrompt update time.This prompty cancelled");
            return;
        }
        //开始提示升级
        Log.d("WoZhuan2", "in prompt updating ...");

        lastPromptTime = System.currentTimeMillis();

        String apkName = "wozhuan2" + '-' + versionCode.getVersion().trim() + '-' + "signed-aligned.apk";
        final String filePath = Environment.getExternalStorageDirectory() + "/" + apkName;
        final File apkFile = new File(filePath);
        String desc = versionCode.getDesc();
        // The description uses "@@" as a line separator, so "Fix A@@Fix B" becomes two lines, each
        // ending in a newline. getDesc() is split outside the try, so a null description throws to
        // the caller.
        String[] descArray = desc.split("@@");
        StringBuffer sb = new StringBuffer();
        int length = descArray.length;
        for (int i = 0; i < length; i++) {
            sb.append(descArray[i] + "\n");
        }
        try {
            new AlertDialog.Builder(context).setTitle(
                    context.getString(R.string.update_new_version) + ' '
                            + versionCode.getVersion())
                    .setMessage(sb.toString())
                    .setPositiveButton(R.string.common_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Installs only when the APK's signer set equals the installed
                                    // app's; a mismatch or an unreadable file shows the
                                    // download-error toast instead.
                                    if (!hasSameSignatures(context, apkFile)) {
                                        Log.w("WoZhuan2", "update apk signature mismatch:" + apkFile.getPath());
                                        try {
                                            Toast.makeText(context, context.getString(R.string.common_error_when_download_update),
                                                    Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            Log.e("WoZhuan2", "", e);
                                        }
                                        return;
                                    }
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(apkFile),
                                            "application/vnd.android.package-archive");
                                    context.startActivity(intent);
                                    AppLog.logDebug("UPDATE_REAL");
                                }
                            }
                    )
                    .setNegativeButton(R.string.common_cancel_text,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {


                                }
                            }).show();
        } catch (Exception e) {
            DebugLog.logError("prompt upgrade exception:" + e.getMessage(), e);
        }
        Log.i("WoZhuan2", "alerted update");
    }


    /**
     * Compares the signer sets of the APK file and the installed package as HashSets, so order and
     * duplicates do not matter. A null lookup, an archive without signatures, or any exception
     * such as an unknown package returns false.
     */
    private static boolean hasSameSignatures(Context context, File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    private void onUpdateFound(final Context context, String localVersion, final VersionInfo versionCode) {
        AppLog.logDebug("UPDATE_CONFIRMED");

        String apkName = "wozhuan2" + '-' + versionCode.getVersion().trim() + '-' + "signed-aligned.apk";
        String filePath = Environment.getExternalStorageDirectory() + "/" + apkName;
        File apkFile = new File(filePath);
        // Only the file's existence is checked here; its signature is checked when the user
        // confirms in showUpdateDialog.
        if (!apkFile.exists()) { //update file not exist
            Log.d("WoZhuan2", "update file not exist ,start downloading file");
            if (NetworkUtil.isNetworkConnecting(context)) {
                //非WIFI连接，提示是否更新
                if (!NetworkUtil.isWifiConnected(context)) {
                    //alert dialog
                    final String apkName2 = apkName;
                    new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.main_menu_check_update) + " " + versionCode.getVersion())
                            .setMessage(R.string.update_in_mobile_network_comment)
                            .setPositiveButton(R.string.common_ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            //开始下载更新
                                            downloadApk(context, versionCode, apkName2);

                                        }
                                    }
                            )
                            .setNeutralButton(R.string.common_tomorrow,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // This button snoozes for a week, not a day, and only
                                            // for licensed installs. Others get the
                                            // prompt_ent_user_only toast, and no minTime is
                                            // stored.
                                            if (LicenseUtils.isLicensed(context)) {
                                                snoozeUpdateOneWeek(context);
                                                Toast.makeText(context, R.string.prompt_update_postponed_one_week, Toast.LENGTH_LONG)
                                                        .show();
                                            } else {
                                                Toast.makeText(context, R.string.prompt_ent_user_only, Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        }
                                    }
                            )

                            .setNegativeButton(R.string.common_cancel_text,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {

                                        }
                                    }).show();
                } else { //WIFI 网络下载更新
                    // On Wi-Fi the download starts without asking.
                    downloadApk(context, versionCode, apkName);
                }
            } else {
                try {
                    // This offline toast appears whether or not the check was manual.
                    Toast.makeText(context, R.string.common_check_network_when_upgrade,
                            Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }
            }
        } else { //升级文件存在，提示升级
            Log.d("WoZhuan2", "update file exist,start prompt update");
            //prompt install dialog
            promptUpdate(context, versionCode);
        }

    }


    /**
     * Requires at least one dot. The trimmed parts, at least four with missing ones as 0, are
     * padded to three digits, concatenated and parsed, so "2.3.1" gives 2003001000 and "2.3.10"
     * 2003010000. No dot or a non-numeric part, for example "1.a", gives -1.
     */
    public static long versionToNumber(String versionString) {
        long value = -1;
        if (versionString == null || versionString.indexOf('.') == -1) {
            return value;
        }
        String[] versionArray = versionString.split("\\.");
        StringBuffer sb = new StringBuffer();
        if (versionArray != null && versionArray.length > 0) {
            for (int i = 0; i < Math.max(versionArray.length, 4); i++) {
                String part = i < versionArray.length ? versionArray[i].trim() : "0";
                // Left-pads each part to three digits with a substring of "000": "1" gets "00" and
                // "12" gets "0", while parts of three or more digits get none. With seven or more
                // parts the digits exceed a long, parseLong throws, and -1 is returned.
                sb.append("000".substring(Math.min(part.length(), 3))).append(part);
            }
        }
        try {
            value = Long.parseLong(sb.toString());
        } catch (Exception e) {
        }
        return value;
    }

    @Override
    public void onSuccess() {

    }

    /**
     * An empty reply parses to null and counts as "latest". compareAndUpdate runs before
     * SERVER_VERSION is stored, so if it throws the stored server version is not updated. Parse
     * errors are swallowed with no toast, even for manual checks.
     */
    @Override
    public void onStatus(Context context, String status) {
        try {
            VersionInfo serverInfo = gson.fromJson(status,
                    VersionInfo.class);
            if (serverInfo != null) {
                compareAndUpdate(context, serverInfo);
                SettingsStore.getInstance(context).putValue(context,"SERVER_VERSION",
                        gson.toJson(serverInfo));
            } else {
                if (this.manualCheck) {
                    Toast.makeText(context, R.string.common_prompt_lastest_update, Toast.LENGTH_LONG)
                            .show();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(Exception e) {

    }

    /**
     * Runs fetchVersionInfo inside doInBackground. onPostExecute does nothing, because the result
     * arrives later through onStatus.
     */
    public void checkServerVersion(final Context context) {

        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {

                try {
                    Log.i("WoZhuan2", "start check server version...");
                    fetchVersionInfo(context);
                } catch (Exception e) {
                    Log.e("WoZhuan2", e.getMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {


            }
        }.execute();
    }

    /**
     * Entry point of the check. manualCheck is assigned first because every later toast in the
     * flow reads it, and the check stops early when offline.
     */
    public void startUpdate(Context context, boolean manualCheck) {
        this.manualCheck = manualCheck;
        Log.d("WoZhuan2", "update service started");
        if (!NetworkUtil.isNetworkConnecting(context)) {
            Log.w("WoZhuan2", "network not connected,update cancelled.");
            if (manualCheck) {
                try {
                    Toast.makeText(context, R.string.common_check_network_when_upgrade,
                            Toast.LENGTH_LONG).show();
                } catch (Exception e) {

                }
            }
            return;
        }
        if (AppUtils.isNeverShown()) {
            Log.d("WoZhuan2", "network is online,start download and update...");
        }
        if (manualCheck) {
            try {
                Toast.makeText(context, R.string.not_in_mobile_comment, Toast.LENGTH_LONG)
                        .show();
            } catch (Exception e) {

            }
        }
        try {
            // Reads localVersion before the query so that compareAndUpdate has a value to log even
            // before it reads again.
            localVersion = App.getAppVersion(context); //for check upgrade
            checkServerVersion(context);
        } catch (Exception e) {
            Log.e("WoZhuan2", "" + e.getMessage());
        }
    }

    /**
     * 重置本地更新信息，并重新发起更新
     *
     * @param context
     * @param alert
     * @param resetCache
     */
    public void resetAndUpdate(Context context, boolean alert, boolean resetCache) {
        //清理info信息
        if (resetCache) {
            // Clearing the ready marker and deleting every old APK makes onUpdateFound download
            // again instead of prompting for a file left from earlier.
            clearUpdateReady(context, null);
            cleanOldApk(context, null);
        }
        //开始更新
        startUpdate(context, alert);
    }

}
