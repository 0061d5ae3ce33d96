/*
 * Connects SMSInFragment's five @BindView fields to views in a given layout and clears them again.
 * The constructor looks up each id and assigns it to the target; unbind nulls the same fields and
 * works once per binding object.
 */
package com.syvotec.wozhuan3.ui.main.logs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syvotec.wozhuan3.R;

import butterknife.internal.Utils;

public class SMSInFragment_ViewBinding implements Unbinder {
    private SMSInFragment target;

    @UiThread
    public SMSInFragment_ViewBinding(SMSInFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws IllegalStateException when the id is missing or the view
        // has another type; the quoted field text is used in that message.
        target.lvSMSIn = (SMSInListView) Utils.findRequiredViewAsType(source, R.id.lv_sms_in, "field 'lvSMSIn'", SMSInListView.class);
        target.tvAutoEmptyIn = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_auto_empty_in, "field 'tvAutoEmptyIn'", TextView.class);
        target.fab = (FloatingActionButton) Utils.findRequiredViewAsType(source, R.id.fab_sms_in, "field 'fab'", FloatingActionButton.class);
        target.tvBtnShowVideo = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_btn_show_video, "field 'tvBtnShowVideo'", TextView.class);
        target.llSmsFab = (LinearLayout) Utils.findRequiredViewAsType(source, R.id.ll_sms_fab, "field 'llSmsFab'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // target is cleared before the fields, so a second unbind finds null and throws instead of
        // clearing again.
        SMSInFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.lvSMSIn = null;
        target.tvAutoEmptyIn = null;
        target.fab = null;
        target.tvBtnShowVideo = null;
        target.llSmsFab = null;
    }
}
