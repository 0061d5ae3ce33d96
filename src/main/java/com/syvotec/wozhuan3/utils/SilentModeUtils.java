package com.syvotec.wozhuan3.utils;

import android.app.Activity;
import android.content.Context;

import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.R;

/**
 * "Silent mode" is the app running its forwarding service in the background, which needs the
 * user's consent to the foreground service (RingerSettingUtils.isFgsConsent).
 */
public class SilentModeUtils {

    public static boolean isSilentMode(Context context) {
        return RingerSettingUtils.isFgsConsent(context);
    }

    public static void enableSilentMode(Context context) {
        RingerSettingUtils.setFgsConsent(context, true);
    }

    /**
     * Withdraws the consent and stops the service that needed it.
     */
    public static void disableSilentMode(Context context) {
        RingerSettingUtils.setFgsConsent(context, false);
        CoreServiceHelper.stopCoreServices(context);
    }

    /**
     * Runs onGrant at once when silent mode is on. Otherwise asks for it: agreeing turns it on and
     * runs onGrant, declining runs onDecline.
     */
    public static void confirmSilentThen(final Activity activity, final Runnable onGrant, final Runnable onDecline) {
        if (isSilentMode(activity)) {
            if (onGrant != null) {
                onGrant.run();
            }
            return;
        }
        DialogUtils.showConfirmDialog(activity, R.string.dialog_title_notice, R.string.notice_of_turning_on_silent_mode,
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        if (which == 0) {
                            enableSilentMode(activity);
                            if (onGrant != null) {
                                onGrant.run();
                            }
                        } else if (onDecline != null) {
                            onDecline.run();
                        }
                    }
                });
    }
}
