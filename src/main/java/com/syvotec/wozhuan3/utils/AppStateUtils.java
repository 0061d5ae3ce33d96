package com.syvotec.wozhuan3.utils;

import android.content.Context;

/**
 * Limits that depend on the licence.
 */
public class AppStateUtils {
    private static final int FREE_EMAIL_TARGETS = 1;
    private static final int EMAIL_TARGETS = 5;

    /** VIP features are limited to VIPs in this edition. */
    public static boolean isVipFeatureLimited(Context context) {
        return true;
    }

    public static int getMaxEmailTargets(Context context) {
        return LicenseUtils.isLicensed(context) ? EMAIL_TARGETS : FREE_EMAIL_TARGETS;
    }
}
