package com.syvotec.wozhuan3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import app.config.MissedCallForwarder;

import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.IAppExitListener;
import com.syvotec.wozhuan3.domain.SimcardInfo;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.LicenseUtils;
import com.syvotec.wozhuan3.utils.RingerSettingUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application: device id, licence restriction, the core service start, exit listeners, the
 * WeChat API and the shared SIM card map.
 */
public class App extends Application {

    /**
     * SIM cards by slot index, loaded on demand by the callers. Null until first loaded.
     */
    public static Map<Integer, SimcardInfo> paramMap;

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private static final List<IAppExitListener> exitListeners = new CopyOnWriteArrayList<>();

    private static IWXAPI wxApi;

    private static String deviceId;

    /**
     * Holds the call-log observer of the missed-call forwarding.
     */
    private MissedCallForwarder appConfig;

    /**
     * The ANDROID_ID of the device; where the system gives none, a random id kept in the settings
     * store under DB_DEVICE_ID.
     */
    public static synchronized String getDeviceId(Context context) {
        if (deviceId != null) {
            return deviceId;
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils2.isBlank(id)) {
            SettingsStore store = SettingsStore.getInstance(context);
            id = store.getValue(context, "DB_DEVICE_ID");
            if (TextUtils2.isBlank(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                store.setValue(context, "DB_DEVICE_ID", id);
            }
        }
        deviceId = id;
        return deviceId;
    }

    public static String getAppVersion(Context context) {
        return AppUtils.getAppVersion(context);
    }

    /**
     * True while the licence restricts this install (set when the licence check with the server
     * fails for an unlicensed install).
     */
    public static boolean isAppDisabled(Context context) {
        return LicenseUtils.isRestricted(context);
    }

    public static boolean isFeatureRestricted(Context context) {
        return isAppDisabled(context);
    }

    /**
     * Starts the core service, under the same consent as the other foreground service: the auto
     * switch is on and the user consented to a foreground service.
     */
    public static void startServiceIfAllowed(Context context) {
        if (!RingerSettingUtils.isAutoSwitch(context) || !RingerSettingUtils.isFgsConsent(context)) {
            DebugLog.recordDebug(context, "core service start skipped, switch off or consent not granted.");
            return;
        }
        Intent service = new Intent(context, BriroDorCoreService.class);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(service);
            } else {
                context.startService(service);
            }
        } catch (Exception e) {
            DebugLog.logError("core service start failed,", e);
        }
    }

    public static List<IAppExitListener> getExitListeners() {
        return exitListeners;
    }

    public static IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * Creates the WeChat API for the app and registers the app id, before a payment is sent.
     */
    public static void initActivity(Activity activity) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), WX_APP_ID, true);
            wxApi.registerApp(WX_APP_ID);
        }
    }

    /**
     * Called by screens that close the app: tells the exit listeners.
     */
    public static void onAppReady(Activity activity) {
        for (IAppExitListener listener : exitListeners) {
            listener.appExit(activity);
        }
    }

    /**
     * True while the app lock (PIN on start) is switched on.
     */
    public static boolean isLockActive(Context context) {
        return "true".equals(SettingsStore.getInstance(context).getValue(context, "DB_LOCK_SWITCH"));
    }

    public MissedCallForwarder getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(MissedCallForwarder appConfig) {
        this.appConfig = appConfig;
    }
}
