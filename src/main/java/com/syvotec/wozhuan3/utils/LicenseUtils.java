package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.common.domain.ILicense;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.CheckLicenseResult;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Licence (VIP) state. The only source of a licence is the registration result the licence server
 * returns on activation, stored by saveRegResult; clearVip drops it. Without a valid licence the
 * free limits apply.
 */
public class LicenseUtils {
    private static final String KEY_LICENSE = "DB_LICENSE";
    private static final String KEY_LIMITED = "DB_LICENSE_LIMITED";
    private static final String KEY_SYNC_PENDING = "DB_LICENSE_SYNC_PENDING";
    /** Licence type of a permanent (lifetime) licence. */
    private static final int TYPE_LIFETIME = 3;
    private static final int FREE_NUMBER_LIMIT = 1;
    private static final int NET_NUMBER_LIMIT = 10;
    private static Gson gson = new Gson();

    /**
     * The licence as the server's registration result describes it. expireTime 0 means no expiry.
     */
    static class License implements ILicense {
        int type;
        String name;
        long expireTime;
        boolean trial;

        @Override
        public int getType() {
            return type;
        }

        boolean isExpired() {
            return expireTime > 0 && System.currentTimeMillis() > expireTime;
        }
    }

    private static License load(Context context) {
        String raw = SettingsStore.getInstance(context).getValue(context, KEY_LICENSE);
        if (raw == null || raw.trim().length() == 0) {
            return null;
        }
        try {
            return gson.fromJson(raw, License.class);
        } catch (Exception e) {
            DebugLog.logError("unreadable licence", e);
            return null;
        }
    }

    /**
     * Stores the decrypted registration result of an activation. A result that is no licence is
     * refused with an exception and nothing is stored.
     */
    public static void saveRegResult(Context context, String regResult) {
        License license = gson.fromJson(regResult, License.class);
        if (license == null || license.name == null || license.name.trim().length() == 0) {
            throw new IllegalArgumentException("not a licence: " + regResult);
        }
        SettingsStore.getInstance(context).putValue(context, KEY_LICENSE, regResult);
    }

    public static void clearVip(Context context) {
        SettingsStore.getInstance(context).removeValue(context, KEY_LICENSE);
    }

    public static ILicense getLicense(Context context) {
        return load(context);
    }

    /** A saved licence that has not expired. */
    public static boolean isLicensed(Context context) {
        License license = load(context);
        return license != null && !license.isExpired();
    }

    public static boolean hasLicense(Context context) {
        return isLicensed(context);
    }

    public static boolean lacksLicense(Context context) {
        return !isLicensed(context);
    }

    public static boolean isVip(Context context) {
        return isLicensed(context);
    }

    public static boolean isPaidUser(Context context) {
        return isLicensed(context);
    }

    public static boolean isProEnabled(Context context) {
        return isLicensed(context);
    }

    /** False only when a saved licence has expired; the free version is not an invalid licence. */
    public static boolean isLicenseValid(Context context) {
        License license = load(context);
        return license == null || !license.isExpired();
    }

    public static boolean isLifetimeVip(Context context) {
        License license = load(context);
        return license != null && !license.isExpired() && license.type == TYPE_LIFETIME;
    }

    public static boolean isTrialUser(Context context) {
        License license = load(context);
        return license != null && !license.isExpired() && license.trial;
    }

    public static boolean isTrialExpired(Context context) {
        License license = load(context);
        return license != null && license.trial && license.isExpired();
    }

    public static String getLicenseName(Context context) {
        License license = load(context);
        return license == null || license.name == null ? "" : license.name;
    }

    /** The expiry date (yyyy-MM-dd), or "" for no licence or one that does not expire. */
    public static String getExpireTime(Context context) {
        License license = load(context);
        if (license == null || license.expireTime <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(license.expireTime));
    }

    public static String getLicenseInfo(Context context) {
        String expire = getExpireTime(context);
        return expire.length() == 0 ? getLicenseName(context) : getLicenseName(context) + " " + expire;
    }

    public static int getNetNumberLimit(Context context) {
        return isLicensed(context) ? NET_NUMBER_LIMIT : FREE_NUMBER_LIMIT;
    }

    public static int getWxNumberLimit(Context context) {
        return isLicensed(context) ? WxForwardHelper.getExtraCount(context) : FREE_NUMBER_LIMIT;
    }

    /**
     * Called when the licence server reports failures for an unlicensed install: the install is
     * restricted until a licence is saved, and a new check is due.
     */
    public static void setLicenseLimited(Context context) {
        SettingsStore store = SettingsStore.getInstance(context);
        store.putValue(context, KEY_LIMITED, "true");
        store.putValue(context, KEY_SYNC_PENDING, "true");
    }

    /** Restricts the install like setLicenseLimited and tells the user to upgrade. */
    public static void promptUpgrade(Context context) {
        setLicenseLimited(context);
        ForegroundNotifier.showMissedNotification(context, context.getString(R.string.title_promote),
                context.getString(R.string.tip_alert_vip));
    }

    public static boolean isRestricted(Context context) {
        return !isLicensed(context)
                && "true".equals(SettingsStore.getInstance(context).getValue(context, KEY_LIMITED));
    }

    public static boolean isSyncPending(Context context) {
        return "true".equals(SettingsStore.getInstance(context).getValue(context, KEY_SYNC_PENDING));
    }

    /**
     * Makes the next start of the core service check the licence with the server again, and
     * starts it.
     */
    public static void startPendingSync(Context context) {
        SettingsStore store = SettingsStore.getInstance(context);
        store.removeValue(context, KEY_SYNC_PENDING);
        store.removeValue(context, "DB_LCINFO_LAST");
        CoreServiceHelper.startCoreServices(context);
    }

    /** The forwarding service has started. */
    public static boolean isServiceOn(Context context) {
        return ServiceHolder.getInstance().isRunning(context);
    }

    /** The server has not disabled this device. */
    public static boolean isSmsEnabled(Context context) {
        return !ServiceHolder.getInstance().isDisabled(context);
    }

    /**
     * Checks the saved licence; null when there is none to check.
     */
    public static CheckLicenseResult verifyLicense(Context context) {
        License license = load(context);
        if (license == null) {
            return null;
        }
        CheckLicenseResult result = new CheckLicenseResult();
        result.setValid(!license.isExpired());
        result.setWarning(false);
        result.setMessage(license.isExpired() ? context.getString(R.string.invalid_license) : "");
        return result;
    }
}
