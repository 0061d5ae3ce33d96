/*
 * Main forwarding screen: shows whether forwarding is on, this month's count, the remaining quota
 * and the rule count, and routes taps to the settings screens. newInstance creates a
 * ForwarderPresenterImpl with this fragment as its view. onResume asks that presenter to load
 * data, and the presenter reports back through the ForwarderView callbacks here. Toggling the
 * switch goes through confirmation steps before it reaches the presenter, and the
 * ignoreSwitchChange flag keeps programmatic updates from re-entering that path. The floating
 * button opens a choice dialog whose selection may lead to a second, rule-type dialog, and both
 * dialogs keep their radio groups in fields so the result callbacks can read them.
 */
package com.syvotec.wozhuan3.ui.main.forwarder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirodor.base.BaseFragment;
import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.SMSStat;
import com.syvotec.wozhuan3.ui.misc.AdvanceSettingsActivity;
import com.syvotec.wozhuan3.ui.misc.EditLowBatteryFwdSettingsActivity;
import com.syvotec.wozhuan3.ui.misc.EditMissedCallFwdSettingsActivity2;
import com.syvotec.wozhuan3.ui.misc.EditNotifFwdSettingsActivity;
import com.syvotec.wozhuan3.ui.misc.ToolsActivity;
import com.syvotec.wozhuan3.ui.rule.RulesActivity;
import com.syvotec.wozhuan3.ui.vip.EditVIPActivity;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.RuleTypeNavigator;
import com.syvotec.wozhuan3.utils.SilentModeUtils;

import mvp.ForwarderPresenter;
import mvp.ForwarderView;
import mvp.ForwarderPresenterImpl;

public class ForwarderFragment extends BaseFragment implements ForwarderView {
    @BindView(R.id.rl_missed_call_fwd)
    RelativeLayout rlMissedCallFwd;

    @BindView(R.id.rl_low_battery_fwd)
    RelativeLayout rlLowBatteryFwd;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    @BindView(R.id.cb_sms_fwd_switch)
    CheckBox cbSMSFwdSwitch;

    @BindView(R.id.tv_title_fwd_switch_detail)
    TextView tvTitleFwdSwitchDetail;

    @BindView(R.id.ll_fwd_remains)
    RelativeLayout llFwdRemains;

    @BindView(R.id.tv_sms_fwd_remains_2)
    TextView tvSMSFwdRemains2;

    @BindView(R.id.tv_sms_fwd_stat_fwd_2)
    TextView tvSMSFwdStatFwd2;

    @BindView(R.id.tv_sms_fwd_stat_fwd_3)
    TextView tvSMSFwdStatFwd3;

    @BindView(R.id.tv_sms_fwd_stat_total)
    TextView tvSMSFwdStatTotal;

    @BindView(R.id.tv_sms_fwd_stat_inbox_2)
    TextView tvSMSFwdStatInbox2;

    @BindView(R.id.rl_sms_fwd_rules)
    RelativeLayout rlSMSFwdRules;

    @BindView(R.id.tv_title_sms_fwd_rules_detail)
    TextView tvTitleSMSFwdRulesDetail;

    @BindView(R.id.tv_sms_fwd_rules_desc)
    TextView tvSMSFwdRulesDesc;

    @BindView(R.id.rl_sms_forwarder_stat)
    RelativeLayout rlSMSForwarderStat;

    @BindView(R.id.rl_sms_fwd_advance)
    RelativeLayout rlSMSFwdAdvance;

    @BindView(R.id.rl_sms_fwd_tools)
    RelativeLayout rlSMSFwdTools;

    private ForwarderPresenter presenter;
    /**
     * Raised only for the duration of setSwitchChecked, so the change listener sees a programmatic
     * toggle and returns without opening a dialog or calling the presenter.
     */
    private boolean ignoreSwitchChange = false;
    /**
     * Radio group of the most recent forwarding-choice dialog; chooseFwdOption's callback reads
     * its checked button after OK.
     */
    private RadioGroup dialogGroup;
    /**
     * Same role for the rule-type dialog; showRuleTypeDialog sets it.
     */
    private RadioGroup ruleGroup;

    /**
     * OK reports 0, posted to the UI thread, and Cancel reports 1 directly. Closing the dialog
     * without a button reports nothing, so callers act only on 0.
     */
    private void showFwdChoiceDialog(final DialogUtils.DialogCallback callback) {
        final Activity a = this.getHostActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        View v = getLayoutInflater().inflate(R.layout.fwd_choose, null);
        dialogGroup = v.findViewById(R.id.fwd_choices);
        builder.setView(v);
        builder.setTitle(getString(R.string.fwd_choose_title));

        // Set up the buttons
        builder.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    getHostActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(0);
                        }
                    });
                }
            }
        });
        builder.setNegativeButton(getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onResult(1);
                }
            }
        });

        final Dialog dialog = builder.create();
        // Width wraps the content and height is fixed at 400 pixels.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, 400);
        dialog.show();
    }

    private void setSwitchChecked(boolean checked) {
        ignoreSwitchChange = true;
        cbSMSFwdSwitch.setChecked(checked);
        ignoreSwitchChange = false;
    }

    /**
     * Sets the checkbox without firing the listener, then fills the detail line. With silent mode
     * on it shows the disabled title: red plus a toast when forwarding is off, black when it is
     * on. Otherwise it shows the enabled title in red.
     */
    @Override
    public void onSwitchStatus(final Boolean swiz) {
        setSwitchChecked(swiz);
        if (SilentModeUtils.isSilentMode(getHostActivity())) {
            tvTitleFwdSwitchDetail.setText(R.string.title_switch_fwd_disabled);
            if (!swiz) {
                tvTitleFwdSwitchDetail.setTextColor(Color.RED);
                // Any exception while showing the toast is swallowed, so it cannot escape the
                // status callback.
                try {
                    Toast.makeText(getHostActivity().getApplicationContext(), R.string.text_failed_to_enable_service, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            } else {
                tvTitleFwdSwitchDetail.setTextColor(Color.BLACK);
            }
        } else {
            tvTitleFwdSwitchDetail.setText(R.string.title_switch_fwd_enabled);
            tvTitleFwdSwitchDetail.setTextColor(Color.RED);
        }
    }

    @OnClick(R.id.activate_now)
    public void activateNow() {
        Context context = this.getHostActivity().getBaseContext();
        final Intent intent = new Intent(context, EditVIPActivity.class);
        startActivity(intent);
        this.getHostActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }

    @Override
    public void onRemainsUpdate(int cost, int remains) {
        if (this.getHostActivity() == null) {
            return;
        }
        // Only a cost above 1 shows the quota row, and a cost of 0 or 1 leaves the row's
        // visibility as it was. For example, cost 2 with 7 remaining fills sms_fwd_2 with "7".
        // With 0 or fewer remaining, that text is written and then replaced with fwd_used_up.
        if (cost > 1) {
            llFwdRemains.setVisibility(View.VISIBLE);
            tvSMSFwdRemains2.setText(String.format(this.getHostActivity().getString(R.string.sms_fwd_2), String.valueOf(remains)));
            if (remains <= 0) {
                tvSMSFwdRemains2.setText(this.getHostActivity().getString(R.string.fwd_used_up));
            }
        }
    }

    @Override
    public void onRemainsHidden(int cost) {
        llFwdRemains.setVisibility(View.GONE);
    }

    /**
     * The presenter arrives untyped, and anything other than a ForwarderPresenter fails the cast
     * with ClassCastException.
     */
    @Override
    public void onPresenterAttached(Object presenter) {
        this.setPresenter((ForwarderPresenter) presenter);
    }

    @Override
    public void onStatUpdate(final SMSStat smsStat) {
        if (this.getHostActivity() == null) {
            return;
        }

        // Only the this-month forwarded count is written, rendered as HTML. A null stat or a
        // formatting failure is caught and leaves the old text in place.
        try {
            tvSMSFwdStatFwd2.setText(Html.fromHtml(String.format(this.getHostActivity().getString(R.string.sms_fwd_stat_0), String.valueOf(smsStat.getSmsFwdThisMonth()))));
        } catch (Exception e) {
        }
    }

    @Override
    public void onRuleCountUpdate(final Integer ruleCount) {
        if (this.getHostActivity() == null) {
            return;
        }

        // The count is inserted into title_sms_rs and parsed as HTML, so that resource may carry
        // markup. The empty-rules hint is visible only when the count is 0.
        tvTitleSMSFwdRulesDetail.setText(Html.fromHtml(String.format(this.getHostActivity().getString(R.string.title_sms_rs), String.valueOf(ruleCount))));

        if (ruleCount == 0) {
            tvSMSFwdRulesDesc.setVisibility(View.VISIBLE);
        } else {
            tvSMSFwdRulesDesc.setVisibility(View.GONE);
        }

        // A new click listener replaces the old one on every update, and each one opens
        // RulesActivity.
        rlSMSFwdRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = ForwarderFragment.this.getHostActivity().getBaseContext();
                final Intent intent = new Intent(context, RulesActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Turning the switch off asks for confirmation. A result of 1 re-checks the switch quietly,
     * and any other result passes the disable to the presenter. Turning it on returns early when
     * there is no presenter, leaving the box checked. Otherwise SilentModeUtils decides which
     * runnable runs: the first enables forwarding, and the second unchecks the box and shows a
     * toast.
     */
    public void onCheckChangedOfFwdSwitch(final boolean checked) {
        if (this.ignoreSwitchChange) {
            return;
        }
        if (!checked) {
            DialogUtils.showConfirm(ForwarderFragment.this.getHostActivity(), R.string.text_warning, R.string.text_warning_disable_forwarding, new DialogUtils.DialogCallback() {
                @Override
                public void onResult(int which) {
                    if (which == 1) {
                        setSwitchChecked(true);
                    } else {
                        presenter.setForwardEnabled(checked);
                    }
                }
            });
        } else {
            if (this.presenter == null) {
                return;
            }
            SilentModeUtils.confirmSilentThen(ForwarderFragment.this.getHostActivity(),
                    new Runnable() {
                        @Override
                        public void run() {
                            presenter.setForwardEnabled(true);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            setSwitchChecked(false);
                            Toast.makeText(ForwarderFragment.this.getHostActivity(), R.string.silent_mode_keep_forwarding_disabled, Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    @OnClick(R.id.rl_sms_fwd_advance)
    public void onClickFwdAdvance() {
        final Context context = this.getHostActivity().getBaseContext();
        final Intent intent = new Intent(context, AdvanceSettingsActivity.class);
        startActivity(intent);
        this.getHostActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }

    @OnClick(R.id.rl_sms_fwd_tools)
    public void onClickFwdTools() {
        final Intent intent = new Intent(this.getHostActivity(), ToolsActivity.class);
        startActivity(intent);
        this.getHostActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }

    /**
     * Does nothing while the fragment has no host activity.
     */
    @OnClick(R.id.rl_low_battery_fwd)
    public void onClickLowBatteryFwd() {
        if (this.getHostActivity() == null) {
            return;
        }
        final Intent intent = new Intent(this.getHostActivity(), EditLowBatteryFwdSettingsActivity.class);
        startActivity(intent);
        this.getHostActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }

    @OnClick(R.id.rl_fwd_notif)
    public void onClickRlFwdNotif() {
        final Intent intent = new Intent(this.getHostActivity(), EditNotifFwdSettingsActivity.class);
        startActivity(intent);
        this.getHostActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }

    @OnClick(R.id.rl_missed_call_fwd)
    public void onClickRlMissedCallFwd() {
        if (this.getHostActivity() == null) {
            return;
        }
        final Intent intent = new Intent(this.getHostActivity(), EditMissedCallFwdSettingsActivity2.class);
        startActivity(intent);
        this.getHostActivity().overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inflateView = inflater.inflate(R.layout.fragment_forwarder, container, false);
        // Binding must come first, because bindFabClick and setupListeners dereference the bound
        // views.
        ButterKnife.bind(this, inflateView);

        bindFabClick();
        setupListeners();

        return inflateView;
    }

    private void setupListeners(){
        Activity a = this.getHostActivity();
        // Without a host activity the switch gets no change listener at all, so toggling it then
        // reaches neither the dialogs nor the presenter.
        if(a == null){
            return;
        }
        // When the app is disabled, the missed-call and low-battery rows stop responding. The
        // switch's own enabled state is handled in updateSwitchEnabled on each resume.
        if (App.isAppDisabled(a)) {
            rlMissedCallFwd.setEnabled(false);
            rlLowBatteryFwd.setEnabled(false);
        }

        cbSMSFwdSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            onSwitchChanged(button, isChecked);
        });
    }

    private void onSwitchChanged(CompoundButton button, boolean isChecked){
        this.onCheckChangedOfFwdSwitch(isChecked);
    }

    private void bindFabClick(){
        this.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseFwdOption();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // presenter must already be set, normally by newInstance, or this line throws. The
        // switch's enabled state is refreshed between the loads on every resume.
        this.presenter.loadSwitchStatus();
        this.presenter.loadStats();
        updateSwitchEnabled();
        this.presenter.loadRemains();
    }

    public void setPresenter(ForwarderPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The presenter receives this fragment as its view, which is how its results return to the
     * callbacks above. A fragment built with the plain constructor has no presenter until
     * setPresenter or onPresenterAttached supplies one.
     */
    public static ForwarderFragment newInstance() {
        ForwarderFragment fragment = new ForwarderFragment();
        fragment.setPresenter(new ForwarderPresenterImpl(fragment));
        return fragment;
    }

    private void updateSwitchEnabled(){
        Activity a = this.getHostActivity();
        // Re-evaluated on every resume, so the switch becomes usable again once App.isAppDisabled
        // returns false.
        if (App.isAppDisabled(a)) {
            cbSMSFwdSwitch.setEnabled(false);
        } else {
            cbSMSFwdSwitch.setEnabled(true);
        }
    }

    private void chooseFwdOption(){
        showFwdChoiceDialog(new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int which) {
                // Acts only on OK. A checked id of -1 means no button is selected, and then
                // nothing happens. The chosen button's label text, not its id, is passed on.
                if (which == 0) {
                    final int idx = dialogGroup.getCheckedRadioButtonId();
                    if (idx != -1) {
                        RadioButton b = dialogGroup.findViewById(idx);
                        if (b != null) {
                            final String title = b.getText().toString();
                            handleFwdOption(ForwarderFragment.this.getHostActivity(), title);
                        }
                    }
                }
            }
        });
    }

    private void chooseRuleType(){
        showRuleTypeDialog(getHostActivity(), new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int which) {
                // After OK, a selected label is shown in a toast and handed to RuleTypeNavigator.
                // The checked id, which is -1 when nothing is selected, is logged in either case.
                if (which == 0) {
                    final int idx = ruleGroup.getCheckedRadioButtonId();
                    if (idx != -1) {
                        RadioButton b = ruleGroup.findViewById(idx);
                        if (b != null) {
                            final String title = b.getText().toString();
                            Toast.makeText(getHostActivity().getApplicationContext(), String.format(getHostActivity().getString(R.string.toast_sms_rule_created_1), title), Toast.LENGTH_SHORT).show();
                            RuleTypeNavigator.startRuleEditor(getHostActivity(), title);
                        }
                    }
                    DebugLog.recordDebug(getHostActivity(), "ruleType:" + idx);
                }
            }
        });
    }

    /**
     * Options are matched by comparing the label with localized string resources, so the dialog's
     * button texts must equal them exactly, and an unmatched label does nothing. The SMS option
     * opens the rule-type dialog instead of an activity.
     */
    private void handleFwdOption(Activity a, String title){
        if (title.equals(a.getString(R.string.option_sms_fwd))) {
            chooseRuleType();
        } else if (title.equals(a.getString(R.string.option_fwd_notif))) {
            Intent intent = new Intent(a, EditNotifFwdSettingsActivity.class);
            startActivity(intent);
            a.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
        } else if (title.equals(a.getString(R.string.option_fwd_call_log))) {
            Intent intent = new Intent(a, EditMissedCallFwdSettingsActivity2.class);
            startActivity(intent);
            a.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
        } else if (title.equals(a.getString(R.string.option_fwd_low_battery))) {
            Intent intent = new Intent(a, EditLowBatteryFwdSettingsActivity.class);
            startActivity(intent);
            a.overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
        }
    }

    /**
     * Same OK/Cancel protocol as showFwdChoiceDialog, but built from the given activity and sized
     * 200 pixels tall. It stores its radio group in ruleGroup before the callback can need it.
     */
    public void showRuleTypeDialog(final Activity a, final DialogUtils.DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        View v = a.getLayoutInflater().inflate(R.layout.rule_type_chooser, null);
        this.ruleGroup = v.findViewById(R.id.dialog_choices);
        builder.setView(v);
        builder.setTitle(a.getString(R.string.text_select_rule_type));

        // Set up the buttons
        builder.setPositiveButton(a.getString(R.string.text_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    a.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(0);
                        }
                    });
                }
            }
        });
        builder.setNegativeButton(a.getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onResult(1);
                }
            }
        });

        final Dialog dialog = builder.create();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, 200);
        dialog.show();
    }
}
