package com.syvotec.wozhuan3.utils;

import android.app.Activity;
import android.content.Intent;

import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.ui.vip.EditVIPActivity;

/**
 * Tells the user that a feature needs the upgraded (VIP) version and offers the purchase screen.
 */
public class UpdatePrompt {

    public static void promptUpdate(Activity activity) {
        promptUpdateWithDesc(activity, R.string.tip_alert_vip);
    }

    public static void promptUpdateWithDesc(final Activity activity, int descRes) {
        DialogUtils.showConfirmDialog(activity, R.string.title_promote, descRes, new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int which) {
                if (which == 0) {
                    activity.startActivity(new Intent(activity, EditVIPActivity.class));
                }
            }
        });
    }
}
