/*
 * Drives the incoming-message list screen: it binds views with ButterKnife, fills an SMSInListView
 * from an SmsInAdapter, and wires banners, a batch-selection panel, an options menu and a floating
 * button that opens chained choice dialogs. onResume does most of the setup each time the screen
 * returns: it creates the adapter on first use, configures the views, restores saved items and
 * scroll position and leaves batch mode. Items and scroll position are kept in static fields on
 * detach, so they outlive this instance and reach the next one. The dialogs report through
 * DialogCallback with 0 for OK and 1 for cancel.
 */
package com.syvotec.wozhuan3.ui.main.logs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.config.AppLog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirodor.base.BaseFragment;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.PermissionUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.RuleDao;
import com.syvotec.wozhuan3.ui.account.EditLoginActivity;
import com.syvotec.wozhuan3.ui.account.EditRegisterActivity;
import com.syvotec.wozhuan3.ui.main.EditQuickSettingsActivity;
import com.syvotec.wozhuan3.ui.misc.AboutActivity;
import com.syvotec.wozhuan3.ui.misc.EditFeedbackActivity;
import com.syvotec.wozhuan3.ui.misc.EditGuideActivity;
import com.syvotec.wozhuan3.ui.misc.EditHelpActivity;
import com.syvotec.wozhuan3.ui.misc.EditLowBatteryFwdSettingsActivity;
import com.syvotec.wozhuan3.ui.misc.EditMissedCallFwdSettingsActivity2;
import com.syvotec.wozhuan3.ui.misc.EditNotifFwdSettingsActivity;
import com.syvotec.wozhuan3.ui.rule.RulesActivity;
import com.syvotec.wozhuan3.utils.AppUpdater;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.ForwardCountUtil;
import com.syvotec.wozhuan3.utils.RuleTypeNavigator;
import com.syvotec.wozhuan3.utils.ServiceHolder;
import com.syvotec.wozhuan3.utils.WebForwarder;

import java.util.List;

import adapters.SmsInAdapter;

public class SMSInFragment extends BaseFragment {
    /**
     * Static flag read in onCreate; when true, onCreate turns the progress display off through
     * setShowProgress.
     */
    public static boolean needsUpdate = false;
    /**
     * Static, so the scroll state saved in onDetach reaches the next instance; restoreState
     * applies it only when the position is above zero.
     */
    private static   int savedFirstVisiblePosition = 0;
    private static   int savedTopOffset = 0;
    /**
     * Last adapter items captured in onDetach and shared by every instance; restoreState hands
     * them to the adapter only when non-empty.
     */
    private static List savedItems = null;
    private static Object lock = new Object();
    private SmsInAdapter adapter;

    private boolean batchMode = false;
    private RelativeLayout batchPanel;
    @BindView(R.id.lv_sms_in)
    SMSInListView lvSMSIn;
    @BindView(R.id.tv_auto_empty_in)
    TextView tvAutoEmptyIn;
    @BindView(R.id.fab_sms_in)
    FloatingActionButton fab;
    @BindView(R.id.ll_sms_fab)
    LinearLayout llSmsFab;
    /**
     * Set each time a rule or action dialog is built and read back by that dialog's OK callback,
     * so the callback sees the radio group of the most recently built dialog.
     */
    private RadioGroup ruleGroup;
    private RadioGroup actionGroup;
    private ProgressDialog pd;
    private boolean showProgress;

    @BindView(R.id.tv_btn_show_video)
    TextView tvBtnShowVideo;

    /**
     * Shows or hides the batch panel (0 is View.VISIBLE, 8 is View.GONE) and switches the
     * adapter's batch mode; until setupViews has found batchPanel, only the flag changes.
     */
    private void setBatchMode(boolean isBatch) {
        this.batchMode = isBatch;
        if (isBatch) {
            if (this.batchPanel != null) {
                this.batchPanel.setVisibility(0);
                if (adapter != null) {
                    adapter.setBatchMode(true);
                }
            }
            return;
        }
        if (this.batchPanel != null) {
            this.batchPanel.setVisibility(8);
            adapter.setBatchMode(false);
        }
    }

    /**
     * Builds the action chooser from dialog_action_choose; OK posts onResult(0) to the UI thread,
     * while Cancel calls onResult(1) directly. The window is wrap-content wide (-2) and 400 pixels
     * high.
     */
    private void showActionChooser(final DialogUtils.DialogCallback callback) {
        FragmentActivity fragmentActivity = this.getHostActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
        View layout = this.getLayoutInflater().inflate(R.layout.dialog_action_choose, null);
        this.actionGroup = layout.findViewById(R.id.rg_choose_action);
        builder.setView(layout);
        builder.setTitle(this.getString(R.string.pls_choose_action));
        builder.setPositiveButton(this.getString(R.string.gen_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    SMSInFragment.this.getHostActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onResult(0);
                        }
                    });
                }
            }
        });
        builder.setNegativeButton(this.getString(R.string.gen_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onResult(1);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.getWindow().setLayout(-2, 400);
        dialog.show();
    }

    /**
     * On OK with a button checked, the button's label becomes the rule type that is announced in a
     * toast and passed to RuleTypeNavigator; the checked id, -1 when nothing is chosen, is logged
     * in either case.
     */
    private void chooseRuleType() {
        final Activity activity = this.getHostActivity();
        showRuleDialog(activity, new DialogUtils.DialogCallback() {
            public void onResult(int rs) {
                if (rs == 0) {
                    int id = SMSInFragment.this.ruleGroup.getCheckedRadioButtonId();
                    if (id != -1) {
                        RadioButton radioButton = SMSInFragment.this.ruleGroup.findViewById(id);
                        if (radioButton != null) {
                            String ruleType = radioButton.getText().toString();
                            Toast.makeText(getHostActivity().getApplicationContext(), String.format(getString(R.string.msg_creating_new_rule), ruleType), Toast.LENGTH_SHORT).show();
                            RuleTypeNavigator.startRuleEditor(getHostActivity(), ruleType);
                        }
                    }
                    DebugLog.recordDebug(getHostActivity(), "ruleType:" + id);
                }
            }
        });
    }

    /**
     * Matches the chosen label against localized strings, so the radio labels in the action dialog
     * must equal these strings exactly. The SMS entry leads on to the rule-type dialog, three
     * others open a settings screen with a slide-up transition, and an unmatched label does
     * nothing.
     */
    private void dispatchMenuAction(Activity activity, String str) {
        if (str.equals(activity.getString(R.string.rule_type_sms_fwd))) {
            chooseRuleType();
            return;
        }
        if (str.equals(activity.getString(R.string.rule_type_notif_fwd))) {
            startActivity(new Intent(activity, EditNotifFwdSettingsActivity.class));
            activity.overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_stay);
            return;
        }
        if (str.equals(activity.getString(R.string.rule_type_mcall_fwd))) {
            startActivity(new Intent(activity, EditMissedCallFwdSettingsActivity2.class));
            activity.overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_stay);
            return;
        }
        if (str.equals(activity.getString(R.string.rule_type_lb_fwd))) {
            startActivity(new Intent(activity, EditLowBatteryFwdSettingsActivity.class));
            activity.overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_stay);
        }
    }

    private SmsInAdapter getAdapter() {
        return adapter;
    }

    /**
     * Second step after the floating button tap: reads the checked radio button of actionGroup and
     * dispatches on its text.
     */
    private void showActionDialog() {
        showActionChooser(new DialogUtils.DialogCallback() {
            public void onResult(int rs) {
                if (rs == 0) {
                    int checked = SMSInFragment.this.actionGroup.getCheckedRadioButtonId();
                    if (checked != -1) {
                        RadioButton radio = SMSInFragment.this.actionGroup.findViewById(checked);
                        if (radio != null) {
                            String action = radio.getText().toString();
                            dispatchMenuAction(getHostActivity(), action);
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates the adapter lazily, so repeated onResume calls keep one adapter and its items.
     */
    private void ensureAdapter() {
        if (adapter == null) {
            adapter = new SmsInAdapter(getHostActivity(), this, getHostActivity());
        }
    }

    private void setupFab() {
        this.fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showActionDialog();
            }
        });
    }

    /**
     * Shows the rule-change tip only when at least one rule exists, the tip was not dismissed and
     * at least three messages have been forwarded. With no rules, or fewer than three forwards,
     * the banner's visibility is left as it is; for example a forward count of 3 shows it and a
     * count of 2 does not.
     */
    private void setupRuleBanner() {
        FragmentActivity fragmentActivity = this.getHostActivity();
        if (RuleDao.getRuleCount(fragmentActivity) <= 0) {
            return;
        }
        TextView tv1 = getHostActivity().findViewById(R.id.tv_let_me_change);
        final RelativeLayout rl1 = getHostActivity().findViewById(R.id.rl_let_me_change);
        if (AppUtils.isRuleChangeTipIgnored(fragmentActivity)) {
            rl1.setVisibility(View.GONE);
            return;
        }
        if (RuleDao.getRuleCount(this.getHostActivity()) <= 0 || ForwardCountUtil.getForwardCount(fragmentActivity) < 3) {
            return;
        }
        rl1.setVisibility(View.VISIBLE);
        tv1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String help = getString(R.string.title_rule_help);
                Intent intent = new Intent(getHostActivity(), EditHelpActivity.class);
                intent.putExtra("helpTitle", help);
                intent.putExtra("helpContentResId", R.string.help_content_rule);
                startActivity(intent);
                getHostActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_stay);
            }

        });
        // Dismissing hides the banner and stores the choice through AppUtils.ignoreRuleChangeTip.
        TextView ignoreBtn = getHostActivity().findViewById(R.id.tv_btn_ignore_change);
        ignoreBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rl1.setVisibility(View.GONE);
                AppUtils.ignoreRuleChangeTip(getHostActivity());
            }
        });
    }

    /**
     * Hides the video button unless isAppChannelPrefixed2 holds; needs tvBtnShowVideo, which
     * ButterKnife.bind sets in onCreateView.
     */
    private void setupVideoButton() {
        if (!AppUtils.isAppChannelPrefixed2(getHostActivity())) {
            tvBtnShowVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the permission banner when rules exist, the tip was not dismissed and
     * isAppChannelPrefixed2 is false, otherwise hides it; with no rules it returns without
     * touching the banner at all.
     */
    private void setupPermissionBanner() {
        FragmentActivity fragmentActivity = this.getHostActivity();
        TextView toSetButton = getHostActivity().findViewById(R.id.tv_btn_to_set);
        final RelativeLayout rl2 = getHostActivity().findViewById(R.id.rl_need_perm);
        if (RuleDao.getRuleCount(fragmentActivity) <= 0) {
            return;
        }

        if (!AppUtils.isPermissionTipIgnored(fragmentActivity) && !AppUtils.isAppChannelPrefixed2(fragmentActivity)) {
            rl2.setVisibility(View.VISIBLE);
            toSetButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AppUtils.openPermissionSettings(getHostActivity());
                }

            }

            );
            TextView ignoreBtn = getHostActivity().findViewById(R.id.tv_btn_ignore_set);
            ignoreBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    rl2.setVisibility(View.GONE);
                    AppUtils.ignorePermissionTip(getHostActivity());
                }
            });
        } else {
            rl2.setVisibility(View.GONE);
        }
    }

    /**
     * Register tip: hidden when dismissed or already registered; otherwise shown only if web
     * forwarding is on and the forward count has reached 10. For example, 9 forwards return early
     * and leave it unchanged while 10 show it; with web forwarding off the banner is not touched.
     */
    private void setupTipBanner() {
        final Context context = this.getHostActivity();
        final RelativeLayout rl1 = getHostActivity().findViewById(R.id.rl_tips);
        if (AppUtils.isRegisterTipIgnored(context) || ServiceHolder.isRegistered(context, false)) {
            rl1.setVisibility(View.GONE);
        } else if (WebForwarder.isWebForwardingEnabled(context)) {
            if (ForwardCountUtil.getForwardCount(context) < 10) {
                return;
            }
            rl1.setVisibility(View.VISIBLE);
            TextView tv1 = getHostActivity().findViewById(R.id.tv_register_now);
            tv1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    AppUtils.startRegister(getHostActivity());
                }

            });
            TextView tIgnore = getHostActivity().findViewById(R.id.tv_btn_ignore_reg_tip);
            tIgnore.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AppUtils.ignoreRegisterTip(context);
                    rl1.setVisibility(View.GONE);
                }
            });
        }
    }
    private boolean isUpdatePending() {
        return needsUpdate;
    }

    public static SMSInFragment newInstance() {
        return new SMSInFragment();
    }

    private void onPostSetup() {
    }

    /**
     * Same pattern as showActionChooser but with dialog_rule_choose and a 200-pixel height; the
     * passed activity supplies the builder, the strings and the UI-thread posting.
     */
    public void showRuleDialog(final Activity activity, final DialogUtils.DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View layout = activity.getLayoutInflater().inflate(R.layout.dialog_rule_choose, null);
        this.ruleGroup = layout.findViewById(R.id.rg_choose_rule);
        builder.setView(layout);
        builder.setTitle(activity.getString(R.string.pls_choose_rule_type));
        builder.setPositiveButton(activity.getString(R.string.gen_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onResult(0);
                        }
                    });
                }
            }
        });
        builder.setNegativeButton(activity.getString(R.string.gen_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onResult(1);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.getWindow().setLayout(-2, 200);
        dialog.show();
    }

    /**
     * Stores the flag and tells the adapter, if one exists yet; on a fresh instance onCreate calls
     * this before any adapter is made, so only the field changes.
     */
    public void setShowProgress(boolean showProgress) {
        DebugLog.recordDebug(this.getHostActivity(), "sif update showprogress called " + showProgress);
        this.showProgress = showProgress;
        if (this.adapter != null) {
            this.adapter.onShowProgressChanged();
        }
    }

    /**
     * Forwards to the adapter's refresh; does nothing before onResume has created the adapter.
     */
    public void setRefreshing(boolean refreshing) {
        if (this.adapter != null) {
            this.adapter.refresh(refreshing);
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Built once per instance: an indeterminate spinner (style 0) that the user cannot cancel.
        if (this.pd == null) {
            this.pd = new ProgressDialog(this.getHostActivity());
            this.pd.setIndeterminate(true);
            this.pd.setProgressStyle(0);
            this.pd.setCancelable(false);
            this.pd.setMessage(this.getHostActivity().getString(R.string.pls_wait));
        }
        if (this.isUpdatePending()) {
            DebugLog.recordDebug(this.getHostActivity(), "sif refresh update...");
            this.setShowProgress(false);
        }
    }

    /**
     * Ids 1 to 4 here are delivered through onContextItemSelected rather than
     * onOptionsItemSelected, so they do not clash with the options ids of the same value.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == R.id.lv_sms_in) {
            menu.setHeaderTitle(R.string.operation);
            menu.add(0, 1, 0, R.string.delete);
            menu.add(0, 2, 0, R.string.set_as_read);
            menu.add(0, 3, 0, R.string.set_as_unread);
            menu.add(0, 4, 0, R.string.set_as_unlocked);
        }
    }

    /**
     * Items 2 (refresh) and 7 (about) are left out because menu_main already shows them; 15 and 16
     * repeat 8 and 9.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Each id added here is the only link to its branch in onOptionsItemSelected, so the
        // numbers must stay in step.
        menu.add(0, 1, 0, R.string.operation);
        menu.add(0, 5, 0, R.string.my_messages);
        menu.add(0, 6, 0, R.string.main_menu_check_update);
        menu.add(0, 8, 0, R.string.quick_settings);
        menu.add(0, 9, 0, R.string.app_register);
        menu.add(0, 10, 0, R.string.nav_login);
        menu.add(0, 12, 0, R.string.rulesActivityTitle);
        menu.add(0, 17, 0, R.string.use_guide);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms_in, container, false);
        // bind fills the @BindView fields through SMSInFragment_ViewBinding; setupVideoButton and
        // setupFab read those fields, so they must come after it.
        ButterKnife.bind(this, view);
        this.setupVideoButton();

        setupFab();
        return view;
    }

    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    /**
     * Saves the adapter's items and the scroll state into static fields for the next instance: the
     * first visible position plus the pixel offset of the top child, or 0 when the list has no
     * children.
     */
    public void onDetach() {
        super.onDetach();
        if (this.adapter != null) {
            this.savedItems = this.adapter.getItems();
        }
        this.savedFirstVisiblePosition = this.lvSMSIn.getFirstVisiblePosition();
        View firstView = this.lvSMSIn.getChildAt(0);
        int top = firstView != null ? firstView.getTop() : 0;
        this.savedTopOffset = top;
    }

    /**
     * Each id is tested in its own if rather than else-if, but each id matches at most one branch;
     * the superclass result is returned, so this method never reports the item as handled on its
     * own.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            AppLog.logDebug("smsin batch process");
            // Menu id 1 toggles batch mode on and off.
            this.setBatchMode(!this.batchMode);
        }
        if (item.getItemId() == 2) {
            AppLog.logDebug("smsin refresh");
            this.adapter.refresh(true);
            Toast.makeText(getHostActivity().getApplicationContext(), R.string.msg_refreshing, Toast.LENGTH_SHORT).show();
        }
        if (item.getItemId() == 5) {
            AppLog.logDebug("smsin feedback");
            Intent intent = new Intent(getHostActivity(), EditFeedbackActivity.class);
            startActivity(intent);
        }
        if (item.getItemId() == 6) {
            AppLog.logDebug("check_update_smsin");
            AppUpdater updater = new AppUpdater();
            updater.resetAndUpdate(this.getHostActivity(), true, true);
        }
        if (item.getItemId() == 16) {
            AppUtils.startRegister(this.getHostActivity());
        }
        if (item.getItemId() == 8) {
            Intent intent = new Intent(getHostActivity(), EditQuickSettingsActivity.class);
            // Only id 8 adds startFromInner; id 15 opens the same activity without the extra.
            intent.putExtra("startFromInner", true);
            startActivity(intent);
        }
        if (item.getItemId() == 9) {
            startActivity(new Intent(getHostActivity(), EditRegisterActivity.class));
        }
        if (item.getItemId() == 10) {
            startActivity(new Intent(getHostActivity(), EditLoginActivity.class));
        }
        if (item.getItemId() == 7) {
            startActivity(new Intent(getHostActivity(), AboutActivity.class));
        }
        if (item.getItemId() == 17) {
            startActivity(new Intent(getHostActivity(), EditGuideActivity.class));
        }
        if (item.getItemId() == 12) {
            AppLog.logDebug("smsin new fwd rule");
            startActivity(new Intent(getHostActivity(), RulesActivity.class));
        }
        if (item.getItemId() == 15) {
            AppLog.logDebug("smsin new fake");
            startActivity(new Intent(getHostActivity(), EditQuickSettingsActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        super.onPause();
    }

    public void onPrepareOptionsMenu(Menu menu) {
    }

    /**
     * Order matters: the adapter must exist before setupViews and restoreState use it, and
     * setBatchMode comes after setupViews because only setupViews finds batchPanel. refresh(false)
     * runs after any saved items have been applied.
     */
    public void onResume() {
        super.onResume();
        this.ensureAdapter();
        if (this.lvSMSIn != null) {
            this.lvSMSIn.setAdapter(adapter);
        }
        this.setupViews();
        this.restoreState(null);
        if (adapter != null) {
            adapter.bindActivity(this.getHostActivity());
        }

        this.adapter.refresh(false);

        this.adapter.getCount();

        this.setBatchMode(false);

        PermissionUtils.hasAllPermissions(getContext(), new String[]{Manifest.permission.READ_SMS});
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * Looks views up through the host activity, which works because it runs from onResume when
     * this fragment's view is in the activity's hierarchy. The banners, batch buttons, empty view
     * and load-more listener are set again on every call.
     */
    protected void setupViews() {
        this.ensureAdapter();
        this.setupTipBanner();
        this.setupRuleBanner();
        this.setupPermissionBanner();
        this.batchPanel = getHostActivity().findViewById(R.id.ll_batch_panel);
        TextView textviewAll = getHostActivity().findViewById(R.id.btn_batch_all);
        textviewAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SMSInFragment.this.getAdapter().selectAll();
                AppLog.logDebug("smsin batch select all");
            }

        });
        TextView textClose = getHostActivity().findViewById(R.id.btn_batch_close);
        textClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SMSInFragment.this.onBatchCloseClick(v);
                AppLog.logDebug("smsin batch close");
            }
        });
        if (this.lvSMSIn != null) {
            this.lvSMSIn.setEmptyView(this.tvAutoEmptyIn);
        }
        if (this.lvSMSIn != null) {
            this.lvSMSIn.setAdapter(adapter);
            this.lvSMSIn.setFastScrollEnabled(true);
        }
        // Any exception from loadMore is caught and dropped, so a failed load is not reported and
        // its log line is skipped.
        this.lvSMSIn.getLoadMoreButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    getAdapter().loadMore(true);
                    AppLog.logDebug("smsin load more");
                } catch (Exception e) {
                    // ignored
                }
            }
        });
        this.onPostSetup();
    }

    public void onBatchCloseClick(View v) {
        this.setBatchMode(false);
    }

    /**
     * With a null bundle, as onResume passes, only the static fields are used. Items replace the
     * adapter's list only when non-empty, and scroll is restored only past position 0, so a list
     * saved at the very top keeps the adapter's own position.
     */
    public void restoreState(Bundle in) {
        DebugLog.recordDebug(this.getHostActivity(), "sif restoreValue...");
        if (in != null) {
            this.savedItems = (List) in.getSerializable("2131231642");
        }
        if (this.savedItems != null && this.savedItems.size() > 0) {
            this.adapter.setItems(this.savedItems);
        }
        if (this.savedFirstVisiblePosition > 0 && this.lvSMSIn != null) {
            this.lvSMSIn.setSelectionFromTop(this.savedFirstVisiblePosition, this.savedTopOffset);
        }
    }


}
