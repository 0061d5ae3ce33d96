/*
 * Runs actions after making sure the app's silent-mode and auto-switch settings are in place.
 * confirmAndRun uses needsPrompt to decide whether to show a dialog. Its first button leads to
 * requestAndRun, which either goes through SilentModeUtils or goes straight to runAfterGrant.
 * runAfterGrant turns auto-switch on, starts the core services and then runs the action. In
 * confirmAndRun and requestAndRun, a null activity or the dialog's other choice still runs the
 * action, just without enabling anything first.
 */
package com.syvotec.wozhuan3.utils;

import android.app.Activity;
import android.content.Context;

import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.PermissionCallback;
import com.brirodor.base.utils.PermissionUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.Rule;

import java.util.List;

public final class PermissionGuard {

    private PermissionGuard() {
        // utility
    }

    /**
     * Runs the action; when silent mode is off, asks via SilentModeUtils first.
     */
    public static void requestAndRun(final Activity activity, final Runnable action) {
        // Without an activity no dialog can be shown, so the action runs directly.
        if (activity == null) {
            if (action != null) {
                action.run();
            }
            return;
        }

        if (!SilentModeUtils.isSilentMode(activity)) {
            // The first callback enables auto-switch before running the action; the second runs
            // the action alone.
            SilentModeUtils.confirmSilentThen(activity, new Runnable() {
                @Override
                public void run() {
                    runGranted(activity, action);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (action != null) {
                        action.run();
                    }
                }
            });
            return;
        }

        // Silent mode is already on, so no dialog is needed.
        runAfterGrant(activity, action);
    }

    /**
     * True when at least one non-null rule is enabled. A DAO failure is logged and counts as
     * false.
     */
    public static boolean hasEnabledRules(Context context) {
        if (context == null) {
            return false;
        }
        try {
            List<Rule> rules = com.syvotec.wozhuan3.db.RuleDao.getAllRules(context);
            if (rules == null || rules.size() == 0) {
                return false;
            }
            for (Rule rule : rules) {
                if (rule != null && rule.isEnable()) {
                    return true;
                }
            }
        } catch (Exception e) {
            DebugLog.logError("", e);
        }
        return false;
    }

    /**
     * Reports only the silent-mode and auto-switch settings, not Android runtime permissions.
     */
    public static boolean hasPermissions(Context context) {
        if (context == null) {
            return false;
        }

        return SilentModeUtils.isSilentMode(context) && RingerSettingUtils.isAutoSwitch(context);
    }

    /**
     * Shows a confirm dialog if requested and needed; on the first choice calls requestAndRun, otherwise just runs the action.
     */
    public static void confirmAndRun(final Activity activity, boolean shouldConfirm, int dialogId, final Runnable action) {
        if (activity == null) {
            if (action != null) {
                action.run();
            }
            return;
        }

        boolean silent = SilentModeUtils.isSilentMode(activity);
        boolean autoSwitch = RingerSettingUtils.isAutoSwitch(activity);
        // Example: with confirmation requested, silent mode on and auto-switch off, needsPrompt is
        // true and the dialog is shown.
        if (!needsPrompt(shouldConfirm, silent, autoSwitch)) {
            if (action != null) {
                action.run();
            }
            return;
        }

        DialogUtils.showConfirmDialog(activity, R.string.sys_error, dialogId, R.string.ignore, R.string.grant, new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int which) {
                // Result 0 is the grant button; any other result runs the action unchanged.
                if (which == 0) {
                    requestAndRun(activity, action);
                } else if (action != null) {
                    action.run();
                }
            }
        });
    }

    /**
     * When any of the permissions is missing, explains why with the message and then asks for them.
     */
    public static void requestIfNeeded(final Activity activity, final String[] permissions, int message,
                                       final PermissionCallback callback) {
        // Returns without calling the callback when there is no activity or nothing is missing.
        if (activity == null || permissions == null || permissions.length == 0
                || PermissionUtils.hasAllPermissions(activity, permissions)) {
            return;
        }
        DialogUtils.showConfirmDialog(activity, R.string.sys_error, message, R.string.ignore, R.string.grant,
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        if (which == 0) {
                            // The callback is reached only through the permission request, so
                            // choosing ignore leaves it uncalled.
                            PermissionUtils.requestPermissions(activity, callback, permissions);
                        }
                    }
                });
    }

    /**
     * Example: (true, true, false) gives true, and any call with shouldConfirm false gives false.
     */
    public static boolean needsPrompt(boolean shouldConfirm, boolean silent, boolean autoSwitch) {
        return shouldConfirm && (!silent || !autoSwitch);
    }

    private static void runAfterGrant(Activity activity, Runnable action) {
        // Auto-switch is set and the services are started before the action, so the action runs
        // with them already in place.
        RingerSettingUtils.setAutoSwitchAndNotify(true, activity);
        CoreServiceHelper.startCoreServices(activity);
        if (action != null) {
            action.run();
        }
    }

    /**
     * Package-visible entry into runAfterGrant, used by requestAndRun's dialog callback.
     */
    static void runGranted(Activity activity, Runnable action) {
        runAfterGrant(activity, action);
    }
}
