package com.syvotec.wozhuan3.ui.main.logs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import butterknife.internal.Utils;

public class SMSInFragment_ViewBinding implements Unbinder {
    private SMSInFragment target;

    @UiThread
    public SMSInFragment_ViewBinding(SMSInFragment target, View source) {
        this.target = target;
        target.lvSMSIn = (SMSInListView) Utils.findRequiredViewAsType(source, 2131231642, "field 'lvSMSIn'", SMSInListView.class);
        target.tvAutoEmptyIn = (TextView) Utils.findRequiredViewAsType(source, 2131232182, "field 'tvAutoEmptyIn'", TextView.class);
        target.fab = (FloatingActionButton) Utils.findRequiredViewAsType(source, 2131231388, "field 'fab'", FloatingActionButton.class);
        target.tvBtnShowVideo = (TextView) Utils.findRequiredViewAsType(source, 2131232228, "field 'tvBtnShowVideo'", TextView.class);
        target.llSmsFab = (LinearLayout) Utils.findRequiredViewAsType(source, 2131231603, "field 'llSmsFab'", LinearLayout.class);
    }

    /**
     * Clears the fragment's view fields so they no longer hold the views. A second call throws
     * because target is already null.
     */
    @Override
    public void unbind() {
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
