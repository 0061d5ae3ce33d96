/*
 * Binds the views of a ForwarderFragment layout to the fragment's fields by resource id, routes
 * clicks on six rows and buttons to fragment methods, and undoes all of it in unbind. The
 * constructor runs once per inflated view tree on the UI thread. Each lookup throws if the id is
 * missing or the view has the wrong type, and the quoted description goes into the error message.
 * The six View fields keep each clicked view so unbind can detach its listener after the
 * fragment's own fields are set to null. unbind may run only once per binding, because a second
 * call finds target null and throws.
 */
package com.syvotec.wozhuan3.ui.main.forwarder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syvotec.wozhuan3.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ForwarderFragment_ViewBinding implements Unbinder {

    /**
     * Fragment that receives the bindings; it is null after unbind, which is how a repeated unbind
     * is detected.
     */
    private ForwarderFragment target;

    /**
     * Views that carry click listeners, kept here so unbind can reach them; the notification row
     * and the activate button have no field in the fragment, so this is their only reference.
     */
    private View advanceView;
    private View toolsView;
    private View missedCallView;
    private View lowBatteryView;
    private View notifView;
    private View activateView;

    @UiThread
    public ForwarderFragment_ViewBinding(final ForwarderFragment fragment, View source) {
        target = fragment;

        fragment.tvSMSFwdStatTotal = Utils.findRequiredViewAsType(source, R.id.tv_sms_fwd_stat_total, "field 'tvSMSFwdStatTotal'", TextView.class);
        fragment.tvSMSFwdStatInbox2 = Utils.findRequiredViewAsType(source, R.id.tv_sms_fwd_stat_inbox_2, "field 'tvSMSFwdStatInbox2'", TextView.class);
        fragment.tvSMSFwdStatFwd2 = Utils.findRequiredViewAsType(source, R.id.tv_sms_fwd_stat_fwd_2, "field 'tvSMSFwdStatFwd2'", TextView.class);
        fragment.tvSMSFwdStatFwd3 = Utils.findRequiredViewAsType(source, R.id.tv_sms_fwd_stat_fwd_3, "field 'tvSMSFwdStatFwd3'", TextView.class);
        // The switch is bound only as a field here; this class attaches no checked-change listener
        // to it.
        fragment.cbSMSFwdSwitch = Utils.findRequiredViewAsType(source, R.id.cb_sms_fwd_enabled_switch, "field 'cbSMSFwdSwitch'", CheckBox.class);
        fragment.tvTitleFwdSwitchDetail = Utils.findRequiredViewAsType(source, R.id.tv_title_fwd_switch_detail, "field 'tvTitleFwdSwitchDetail'", TextView.class);
        fragment.rlSMSFwdRules = Utils.findRequiredViewAsType(source, R.id.rl_sms_fwd_rules, "field 'rlSMSFwdRules'", RelativeLayout.class);


        fragment.tvTitleSMSFwdRulesDetail = Utils.findRequiredViewAsType(source, R.id.tv_title_sms_fwd_rules_detail, "field 'tvTitleSMSFwdRulesDetail'", TextView.class);
        fragment.tvSMSFwdRulesDesc = Utils.findRequiredViewAsType(source, R.id.tv_title_sms_fwd_rules_desc, "field 'tvSMSFwdRulesDesc'", TextView.class);


        // Each clickable view is looked up once as a plain View, cast for the fragment field, and
        // then given the listener, so its description names both the field and the handler for
        // error messages.
        View view2 = Utils.findRequiredView(source, R.id.rl_sms_fwd_advance, "field 'rlSMSFwdAdvance' and method 'onClickFwdAdvance'");
        fragment.rlSMSFwdAdvance = Utils.castView(view2, R.id.rl_sms_fwd_advance, "field 'rlSMSFwdAdvance'", RelativeLayout.class);
        advanceView = view2;
        // ButterKnife's debouncing listener drops further clicks until it re-enables itself on the
        // main thread, so a quick double tap runs the handler once instead of twice.
        advanceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View paramView) {
                fragment.onClickFwdAdvance();
            }
        });

        fragment.rlSMSForwarderStat = Utils.findRequiredViewAsType(source, R.id.rl_sms_forwarder_stat, "field 'rlSMSForwarderStat'", RelativeLayout.class);
        fragment.llFwdRemains = Utils.findRequiredViewAsType(source, R.id.ll_fwd_remains, "field 'llFwdRemains'", RelativeLayout.class);
        fragment.tvSMSFwdRemains2 = Utils.findRequiredViewAsType(source, R.id.tv_sms_fwd_remains_2, "field 'tvSMSFwdRemains2'", TextView.class);

        View view3 = Utils.findRequiredView(source, R.id.rl_sms_fwd_tools, "field 'rlSMSFwdTools' and method 'onClickFwdTools'");
        fragment.rlSMSFwdTools = Utils.castView(view3, R.id.rl_sms_fwd_tools, "field 'rlSMSFwdTools'", RelativeLayout.class);
        toolsView = view3;
        toolsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View paramView) {
                fragment.onClickFwdTools();
            }
        });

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
        // The floating action button is bound as a field only, with no handler from this class.
        fragment.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);

        // Bound for its handler alone, so the view is reachable only through notifView.
        View notifButton = Utils.findRequiredView(source, R.id.rl_fwd_notif, "method 'onClickRlFwdNotif'");
        notifView = notifButton;
        notifView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View paramView) {
                fragment.onClickRlFwdNotif();
            }
        });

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
     * Clears the fragment's view fields so the fragment holds no views once its view is gone, then
     * removes every listener this class set, which drops the anonymous listeners that capture the
     * fragment.
     */
    @CallSuper
    public void unbind() {
        ForwarderFragment fragment = target;
        // A second unbind lands here, because target is cleared below before any field is touched.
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
        fragment.rlSMSForwarderStat = null;
        fragment.llFwdRemains = null;
        fragment.tvSMSFwdRemains2 = null;
        fragment.rlSMSFwdTools = null;
        fragment.rlMissedCallFwd = null;
        fragment.rlLowBatteryFwd = null;
        fragment.fab = null;
        // Each listener is removed before its view reference is nulled, since after that the view
        // can no longer be reached from here.
        advanceView.setOnClickListener(null);
        advanceView = null;
        toolsView.setOnClickListener(null);
        toolsView = null;
        missedCallView.setOnClickListener(null);
        missedCallView = null;
        lowBatteryView.setOnClickListener(null);
        lowBatteryView = null;
        notifView.setOnClickListener(null);
        notifView = null;
        activateView.setOnClickListener(null);
        activateView = null;
    }
}
