package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.google.gson.Gson;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.common.domain.RegAllRequest;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.RegResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The account of this install (registered on the web service by EditRegisterActivity), the
 * server's last registration response and whether the forwarding service runs.
 */
public class ServiceHolder {
    private static final String KEY_REG_RESPONSE = "DB_REG_RESPONSE";
    private static ServiceHolder instance;
    private static Gson gson = new Gson();
    private volatile boolean running;

    public static synchronized ServiceHolder getInstance() {
        if (instance == null) {
            instance = new ServiceHolder();
        }
        return instance;
    }

    /**
     * An account is registered (its user name saved); when loggedIn is asked for, it must also be
     * logged in.
     */
    public static boolean isRegistered(Context context, boolean loggedIn) {
        String userName = SettingsStore.getInstance(context).getValue(context, "FWD_WEB_USER_NAME");
        return TextUtils2.isNotBlank(userName) && (!loggedIn || LoginState.isLoggedIn(context));
    }

    /** The registered phone and nickname, or null when none was registered. */
    public static String[] getSavedAccount(Context context) {
        SettingsStore store = SettingsStore.getInstance(context);
        String phone = store.getValue(context, "user.mobile");
        String nickName = store.getValue(context, "user.nickname");
        if (phone == null && nickName == null) {
            return null;
        }
        return new String[]{phone, nickName};
    }

    /** The number of this phone's first SIM card as the user entered it. */
    public static String getSavedPhone(Context context) {
        return AppUtils.getSimcardNumber(context, 0);
    }

    /** The account and device sent along with an activation. */
    public static Object buildReg3Request(Context context) {
        SettingsStore store = SettingsStore.getInstance(context);
        RegAllRequest request = new RegAllRequest();
        request.setDeviceId(App.getDeviceId(context));
        request.setUserName(store.getValue(context, "FWD_WEB_USER_NAME"));
        request.setPhoneNumber(store.getValue(context, "user.mobile"));
        request.setNickName(store.getValue(context, "user.nickname"));
        Map<String, String> otherProps = new HashMap<>();
        AppUtils.fillCommonParams(context, otherProps);
        request.setOtherProps(otherProps);
        return request;
    }

    /** Keeps the server's registration response (whether the device is disabled, and so on). */
    public void saveRegResponse(Context context, RegResponse response) {
        if (response != null) {
            SettingsStore.getInstance(context).putValue(context, KEY_REG_RESPONSE, gson.toJson(response));
        }
    }

    /** The server has disabled this device. */
    public boolean isDisabled(Context context) {
        String json = SettingsStore.getInstance(context).getValue(context, KEY_REG_RESPONSE);
        try {
            RegResponse response = json == null ? null : gson.fromJson(json, RegResponse.class);
            return response != null && response.isDisabled();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * After settings or the licence changed: reloads the rule cache, and restarts the core
     * services when asked.
     */
    public void reload(Context context, boolean restartServices) {
        AppUtils.refreshRuleCacheAsync(context);
        if (restartServices) {
            CoreServiceHelper.startCoreServices(context);
        }
    }

    public void setRunning(Context context, boolean running) {
        this.running = running;
    }

    public boolean isRunning(Context context) {
        return running;
    }
}
