/*
 * Binds ForwarderSimpleFragment's annotated fields to views by resource id and wires the enable
 * switch and four clickable views to the fragment's handlers; unbind reverses each step. Each
 * lookup throws if the id is absent or the view has another type. Unlike the click rows, the
 * switch gets a plain checked-change listener, which fires on every state change, including
 * changes made by code. The fragment filters those changes with its ignoreSwitchEvents flag.
 * unbind works once per binding and throws on a repeat.
 */
package com.syvotec.wozhuan3.ui.main.forwarder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.syvotec.wozhuan3.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ForwarderSimpleFragment_ViewBinding implements Unbinder {

    /**
     * Null after unbind, which is how a repeated call is detected.
     */
    private ForwarderSimpleFragment target;

    /**
     * Views that received listeners, kept so unbind can detach them; activateView has no fragment
     * field of its own.
     */
    private View switchView;
    private View advanceView;
    private View missedCallView;
    private View lowBatteryView;
    private View activateView;

    @UiThread
    public ForwarderSimpleFragment_ViewBinding(final ForwarderSimpleFragment fragment, View source) {
        target = fragment;

        fragment.tvSMSFwdStatTotal = Utils.findRequiredViewAsType(source, R.id.tv_sms_fwd_stat_total, "field 'tvSMSFwdStatTotal'", TextView.class);
        fragment.tvSMSFwdStatInbox2 = Utils.findRequiredViewAsType(source, R.id.tv_sms_fwd_stat_inbox_2, "field 'tvSMSFwdStatInbox2'", TextView.class);
        fragment.tvSMSFwdStatFwd2 = Utils.findRequiredViewAsType(source, R.id.tv_sms_fwd_stat_fwd_2, "field 'tvSMSFwdStatFwd2'", TextView.class);
        fragment.tvSMSFwdStatFwd3 = Utils.findRequiredViewAsType(source, R.id.tv_sms_fwd_stat_fwd_3, "field 'tvSMSFwdStatFwd3'", TextView.class);

        View view = Utils.findRequiredView(source, R.id.cb_sms_fwd_enabled_switch, "field 'cbSMSFwdSwitch' and method 'onCheckChangedOfFwdSwitch'");
        fragment.cbSMSFwdSwitch = Utils.castView(view, R.id.cb_sms_fwd_enabled_switch, "field 'cbSMSFwdSwitch'", CheckBox.class);
        // The checked-change listener is not debounced, so every change, including setChecked
        // calls from the fragment, reaches onCheckChangedOfFwdSwitch with the new state.
        switchView = view;
        ((CompoundButton) switchView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton paramCompoundButton, boolean checked) {
                fragment.onCheckChangedOfFwdSwitch(checked);
            }
        });
        // The rules row is bound without a listener, and the fragment attaches one itself in
        // onRuleCountUpdate.
        fragment.tvTitleFwdSwitchDetail = Utils.findRequiredViewAsType(source, R.id.tv_title_fwd_switch_detail, "field 'tvTitleFwdSwitchDetail'", TextView.class);
        fragment.rlSMSFwdRules = Utils.findRequiredViewAsType(source, R.id.rl_sms_fwd_rules, "field 'rlSMSFwdRules'", RelativeLayout.class);


        fragment.tvTitleSMSFwdRulesDetail = Utils.findRequiredViewAsType(source, R.id.tv_title_sms_fwd_rules_detail, "field 'tvTitleSMSFwdRulesDetail'", TextView.class);
        fragment.tvSMSFwdRulesDesc = Utils.findRequiredViewAsType(source, R.id.tv_title_sms_fwd_rules_desc, "field 'tvSMSFwdRulesDesc'", TextView.class);


        View view2 = Utils.findRequiredView(source, R.id.rl_sms_fwd_advance, "field 'rlSMSFwdAdvance' and method 'onClickFwdAdvance'");
        fragment.rlSMSFwdAdvance = Utils.castView(view2, R.id.rl_sms_fwd_advance, "field 'rlSMSFwdAdvance'", RelativeLayout.class);
        advanceView = view2;
        // The debouncing listener drops repeat taps until it re-enables itself on the main thread,
        // so a quick double tap starts the advanced settings screen once.
        advanceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View paramView) {
                fragment.onClickFwdAdvance();
            }
        });
        fragment.llFwdRemains = Utils.findRequiredViewAsType(source, R.id.ll_fwd_remains, "field 'llFwdRemains'", RelativeLayout.class);
        fragment.tvSMSFwdRemains2 = Utils.findRequiredViewAsType(source, R.id.tv_sms_fwd_remains_2, "field 'tvSMSFwdRemains2'", TextView.class);


        View view4 = Utils.findRequiredView(source, R.id.rl_missed_call_fwd, "field 'rlMissedCallFwd' and method 'onClickRlMissedCallFwd'");
        fragment.rlMissedCallFwd = Utils.castView(view4, R.id.rl_missed_call_fwd, "field 'rlMissedCallFwd'", RelativeLayout.class);
        missedCallView = view4;
        missedCallView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View paramView) {
                fragment.onClickRlMissedCallFwd();
            }
        });

        View view5 = Utils.findRequiredView(source, R.id.rl_low_battery_fwd, "field 'rlLowBatteryFwd' and method 'onClickLowBatteryFwd'");
        fragment.rlLowBatteryFwd = Utils.castView(view5, R.id.rl_low_battery_fwd, "field 'rlLowBatteryFwd'", RelativeLayout.class);
        lowBatteryView = view5;
        lowBatteryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View paramView) {
                fragment.onClickLowBatteryFwd();
            }
        });

        // Bound only for its handler; no fragment field holds this button, so activateView is its
        // only reference.
        View activateButton = Utils.findRequiredView(source, R.id.btn_activate, "method 'activateNow'");
        activateView = activateButton;
        activateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View paramView) {
                fragment.activateNow();
            }
        });
    }

    /**
     * Sets the fragment's fields to null first, then removes each listener, including the switch's
     * checked listener, so the views drop the listeners that capture the fragment.
     */
    @CallSuper
    public void unbind() {
        ForwarderSimpleFragment fragment = target;
        // Reached on a second unbind, because target is cleared just below.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
        fragment.tvSMSFwdStatTotal = null;
        fragment.tvSMSFwdStatInbox2 = null;
        fragment.tvSMSFwdStatFwd2 = null;
        fragment.tvSMSFwdStatFwd3 = null;
        fragment.cbSMSFwdSwitch = null;
        fragment.tvTitleFwdSwitchDetail = null;
        fragment.rlSMSFwdRules = null;
        fragment.tvTitleSMSFwdRulesDetail = null;
        fragment.tvSMSFwdRulesDesc = null;
        fragment.rlSMSFwdAdvance = null;
        fragment.llFwdRemains = null;
        fragment.tvSMSFwdRemains2 = null;
        fragment.rlMissedCallFwd = null;
        // The switch listener is cleared through the same CompoundButton cast used to set it,
        // because checked-change listeners belong to CompoundButton, not to View.
        fragment.rlLowBatteryFwd = null;
        ((CompoundButton) switchView).setOnCheckedChangeListener(null);
        switchView = null;
        advanceView.setOnClickListener(null);
        advanceView = null;
        missedCallView.setOnClickListener(null);
        missedCallView = null;
        lowBatteryView.setOnClickListener(null);
        lowBatteryView = null;
        activateView.setOnClickListener(null);
        activateView = null;
    }
}
