package com.syvotec.wozhuan3.utils;

import android.app.Activity;

import com.syvotec.wozhuan3.R;

/**
 * At start-up, with rules stored: when an enabled rule cannot forward because the background
 * service is not allowed or forwarding is off, asks the user to allow it.
 */
public class RuleStartupHelper {

    public static void onRulesPresent(Activity activity) {
        if (PermissionGuard.hasEnabledRules(activity)) {
            PermissionGuard.confirmAndRun(activity, true, R.string.filter_rules, null);
        }
    }
}
