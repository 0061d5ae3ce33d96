/*
 * Callback for the activation-failure dialog. Whatever button closed that dialog, it opens a
 * second dialog, but only when isAppChannelPrefixed2 holds and a non-empty value was supplied;
 * confirming the second dialog reaches bindVipWeb through BindConfirmListener.
 */
package com.syvotec.wozhuan3.ui.vip;

import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.AppUtils;

import app.text.StringUtils;

class ConfirmBindListener implements DialogUtils.DialogCallback{

    final EditVIPActivity activity;
    final String password;

    ConfirmBindListener(EditVIPActivity editVIPActivity, String password) {
        this.activity = editVIPActivity;
        this.password = password;
    }

    @Override
    public void onResult(int code) {
        if (AppUtils.isAppChannelPrefixed2(this.activity)
                && StringUtils.isNotEmpty(password)) {
            DialogUtils.showDialog(this.activity, R.string.dialog_title_buy,
                    R.string.bind_vip_web_hint,
                    new BindConfirmListener(this)
            );
        }
    }
}
