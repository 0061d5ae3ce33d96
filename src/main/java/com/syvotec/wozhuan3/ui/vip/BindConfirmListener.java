/*
 * Dialog callback that, when the dialog returns code 0, resends the value held by the owning
 * ConfirmBindListener through its activity's bindVipWeb.
 */
package com.syvotec.wozhuan3.ui.vip;

import com.brirodor.base.utils.DialogUtils;

class BindConfirmListener implements DialogUtils.DialogCallback {
    final ConfirmBindListener listener;

    BindConfirmListener(ConfirmBindListener confirmBindListener) {
        this.listener = confirmBindListener;
    }

    @Override
    public void onResult(int code) {
        if (code == 0) {
            listener.activity.bindVipWeb(listener.password);
        }
    }
}
