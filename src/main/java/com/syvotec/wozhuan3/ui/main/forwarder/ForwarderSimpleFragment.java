/*
 * Shows SMS forwarding statistics, the on/off switch, the remaining-count row and the rules count,
 * and opens settings screens from its rows. A presenter, set through setPresenter or
 * onPresenterAttached, is asked in onResume to load stats, switch state and remains. It pushes the
 * results back through the ForwarderView callbacks, which fill the bound views. The switch's
 * checked handler and setSwitchCheckedQuietly share ignoreSwitchEvents, so changes made by code
 * are not treated as user toggles. Views exist only between onCreateView and onDestroyView, when
 * ButterKnife binds and then unbinds them.
 */
package com.syvotec.wozhuan3.ui.main.forwarder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brirodor.base.BaseFragment;
import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.SMSStat;
import com.syvotec.wozhuan3.ui.misc.AdvanceSettingsActivity;
import com.syvotec.wozhuan3.ui.misc.EditLowBatteryFwdSettingsActivity;
import com.syvotec.wozhuan3.ui.misc.EditMissedCallFwdSettingsActivity2;
import com.syvotec.wozhuan3.ui.rule.RulesActivity;
import com.syvotec.wozhuan3.ui.vip.EditVIPActivity;
import com.syvotec.wozhuan3.utils.SilentModeUtils;

import mvp.ForwarderView;
import mvp.ForwarderPresenterImpl;

public class ForwarderSimpleFragment extends BaseFragment implements ForwarderView {
    /**
     * onResume uses this without a null check, so it has to be set before the fragment first
     * resumes.
     */
    private ForwarderPresenterImpl presenter;
    /**
     * Returned by ButterKnife.bind in onCreateView; onDestroyView releases it and sets it to null.
     */
    private Unbinder unbinder;

    @BindView(R.id.tv_sms_fwd_stat_total)
    TextView tvSMSFwdStatTotal;
    @BindView(R.id.tv_sms_fwd_stat_inbox_2)
    TextView tvSMSFwdStatInbox2;
    @BindView(R.id.tv_sms_fwd_stat_fwd_2)
    TextView tvSMSFwdStatFwd2;
    @BindView(R.id.tv_sms_fwd_stat_fwd_3)
    TextView tvSMSFwdStatFwd3;
    @BindView(R.id.cb_sms_fwd_enabled_switch)
    CheckBox cbSMSFwdSwitch;
    @BindView(R.id.tv_title_fwd_switch_detail)
    TextView tvTitleFwdSwitchDetail;
    @BindView(R.id.ll_fwd_remains)
    RelativeLayout llFwdRemains;
    @BindView(R.id.tv_sms_fwd_remains_2)
    TextView tvSMSFwdRemains2;
    @BindView(R.id.rl_missed_call_fwd)
    RelativeLayout rlMissedCallFwd;
    @BindView(R.id.rl_low_battery_fwd)
    RelativeLayout rlLowBatteryFwd;

    @BindView(R.id.rl_sms_fwd_rules)
    RelativeLayout rlSMSFwdRules;
    @BindView(R.id.tv_title_sms_fwd_rules_detail)
    TextView tvTitleSMSFwdRulesDetail;
    @BindView(R.id.tv_title_sms_fwd_rules_desc)
    TextView tvSMSFwdRulesDesc;

    @BindView(R.id.rl_sms_fwd_advance)
    RelativeLayout rlSMSFwdAdvance;

    /**
     * True only while setSwitchCheckedQuietly runs; the checked-change handler returns at once
     * while it is set.
     */
    private boolean ignoreSwitchEvents = false;

    /**
     * Called on every resume, so the switch lock follows the current restriction state rather than
     * the state at view creation.
     */
    private void updateSwitchEnabled(){
        if (App.isFeatureRestricted(getHostActivity())){
            cbSMSFwdSwitch.setEnabled(false);
        } else {
            cbSMSFwdSwitch.setEnabled(true);
        }
    }

    /**
     * setChecked calls the checked-change listener synchronously when the state changes, so the
     * flag has to wrap exactly that call; resetting it right after lets later user taps through.
     */
    private void setSwitchCheckedQuietly(boolean checked){
        ignoreSwitchEvents = true;
        cbSMSFwdSwitch.setChecked(checked);
        ignoreSwitchEvents = false;
    }

    @Override
    public void onSwitchStatus(Boolean enabled){
        // The state came from the presenter, so it is applied quietly to keep it from looping back
        // into setForwardEnabled.
        setSwitchCheckedQuietly(enabled);
        // Outside silent mode the description is red whatever the state. In silent mode it turns
        // black only when forwarding is on, and a disabled switch also raises a long toast.
        if (!SilentModeUtils.isSilentMode(getHostActivity())) {
            tvTitleFwdSwitchDetail.setText(R.string.sms_forwarder_switch_desc);
            tvTitleFwdSwitchDetail.setTextColor(Color.RED);
        } else {
            tvTitleFwdSwitchDetail.setText(R.string.sms_forwarder_in_silent_mode);
            if (enabled) {
                tvTitleFwdSwitchDetail.setTextColor(Color.BLACK);
            } else {
                tvTitleFwdSwitchDetail.setTextColor(Color.RED);
                Toast.makeText(getHostActivity().getApplicationContext(), getString(R.string.notice_of_turning_on_silent_mode), Toast.LENGTH_LONG).show();
            }
        }
    }
    @OnClick(R.id.btn_activate)
    public void activateNow(){
        // The slide animation is set right after startActivity, which is when
        // overridePendingTransition applies to the new screen.
        Intent intent = new Intent(getHostActivity().getBaseContext(), EditVIPActivity.class);
        startActivity(intent);
        getHostActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onRemainsUpdate(int paramInt1, int paramInt2) {
        // Example: (1, 5) shows the row with 5 formatted into the remains text. (1, 0) shows the
        // row but replaces the text with the activate-now string. (0, 5) changes nothing, so the
        // row keeps whatever visibility it had before.
        if (paramInt1 > 0) {
            llFwdRemains.setVisibility(View.VISIBLE);
            tvSMSFwdRemains2.setText(String.format(getString(R.string.fragment_sms_fwd_remains_2),
                    String.valueOf(paramInt2)));
            if (paramInt2 <= 0) {
                tvSMSFwdRemains2.setText(getString(R.string.activate_now));
            }

        }
    }

    @Override
    public void onRemainsHidden(int paramInt) {
        // The argument is ignored; the row is hidden whatever its value.
        llFwdRemains.setVisibility(View.GONE);
    }

    @Override
    public void onPresenterAttached(Object paramT) {
        // Any object other than a ForwarderPresenterImpl fails the cast with a ClassCastException.
        setPresenter((ForwarderPresenterImpl) paramT);
    }

    @Override
    public void onStatUpdate(SMSStat paramSMSStat) {
        // Each template is filled with two counts and parsed as HTML, so markup in the string
        // resources styles the numbers. The inbox view is bound but not updated here, and the
        // third line is hidden on every update.
        tvSMSFwdStatTotal.setText(Html.fromHtml(String.format(getString(R.string.fragment_sms_fwd_stat_total),
                String.valueOf(paramSMSStat.getTotalSMS()), String.valueOf(paramSMSStat.getTotalFwded()))));
        tvSMSFwdStatFwd2.setText(Html.fromHtml(String.format(getString(R.string.fragment_sms_fwd_stat_fwd_2), String.valueOf(paramSMSStat.getSmsFwdToday()), String.valueOf(paramSMSStat.getSmsFwdThisMonth()))));
        tvSMSFwdStatFwd3.setVisibility(View.GONE);
    }

    @Override
    public void onRuleCountUpdate(Integer rules) {
        tvTitleSMSFwdRulesDetail.setText(Html.fromHtml(String.format(getString(R.string.title_fwd_rules_detail), String.valueOf(rules))));
        // rules is unboxed for the comparison, so a null count throws NullPointerException; a
        // count of zero shows the extra description.
        if (rules == 0) {
            tvSMSFwdRulesDesc.setVisibility(View.VISIBLE);
        } else {
            tvSMSFwdRulesDesc.setVisibility(View.GONE);
        }

        // Each update installs a new plain listener that replaces the previous one; unlike the
        // bound rows, this listener is not debounced.
        rlSMSFwdRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                Intent intent = new Intent(getHostActivity().getBaseContext(), RulesActivity.class);
                startActivity(intent);
            }
        });
    }

    public void setPresenter(ForwarderPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @OnCheckedChanged(R.id.cb_sms_fwd_enabled_switch)
    public void onCheckChangedOfFwdSwitch(final boolean isChecked) {
        if (ignoreSwitchEvents) {
            return;
        }
        // Turning the switch off asks for confirmation first. The switch already shows unchecked
        // while the dialog is open, so keeping the service on re-checks it quietly.
        if (!isChecked) {
            DialogUtils.showConfirm(getHostActivity(), R.string.hint, R.string.turn_off_service_confirm_msg, new DialogUtils.DialogCallback() {
                @Override
                public void onResult(int code) {
                    // 1 means the user kept the service on
                    if (code == 1) {
                        setSwitchCheckedQuietly(true);
                    } else {
                        // isChecked is false in this branch, so this call turns forwarding off.
                        presenter.setForwardEnabled(isChecked);
                    }
                }
            });
        } else {
            // Without a presenter the toggle is ignored, and the switch keeps the checked state
            // the user gave it.
            if (presenter == null) {
                return;
            }
            // confirmSilentThen takes an action for success and one for refusal. On refusal the
            // switch is unchecked quietly so this handler does not run again, and a toast says why
            // the service cannot start.
            SilentModeUtils.confirmSilentThen(getHostActivity(), () -> presenter.setForwardEnabled(true), () -> {
                setSwitchCheckedQuietly(false);
                Toast.makeText(getHostActivity(), R.string.service_cant_start_in_silent_mode, Toast.LENGTH_LONG).show();
            });

        }
    }

    @OnClick(R.id.rl_sms_fwd_advance)
    public void onClickFwdAdvance() {
        Intent intent = new Intent(getHostActivity().getBaseContext(), AdvanceSettingsActivity.class);
        startActivity(intent);
        getHostActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @OnClick(R.id.rl_low_battery_fwd)
    public void onClickLowBatteryFwd() {
        Intent intent = new Intent(getHostActivity().getBaseContext(), EditLowBatteryFwdSettingsActivity.class);
        startActivity(intent);
        getHostActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @OnClick(R.id.rl_missed_call_fwd)
    public void onClickRlMissedCallFwd() {
        Intent intent = new Intent(getHostActivity().getBaseContext(), EditMissedCallFwdSettingsActivity2.class);
        startActivity(intent);
        getHostActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding has to come before the restriction check, because it assigns the row fields that
        // the check uses.
        View view = inflater.inflate(R.layout.fragment_forwarder_simple, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Disabled rows stop passing clicks to their bound handlers. This check runs once per view
        // creation, while the switch lock is refreshed on every resume.
        if (App.isFeatureRestricted(getHostActivity())) {
            rlMissedCallFwd.setEnabled(false);
            rlLowBatteryFwd.setEnabled(false);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting the unbinder to null after use keeps a repeated onDestroyView from calling
        // unbind a second time, which would throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests stats, switch status and remains from the presenter, refreshing the switch lock
        // between them; the results arrive through the view callbacks above.
        presenter.loadStats();
        presenter.loadSwitchStatus();
        updateSwitchEnabled();
        presenter.loadRemains();
    }
}
