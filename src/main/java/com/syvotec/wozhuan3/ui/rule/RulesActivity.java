/*
 * Shows the list of forwarding rules and the actions around them: the options menu creates a rule
 * of a chosen type, the context menu removes, resets, edits or rechecks a rule, and buttons open
 * the test, backup and help screens. The list is held by a RulesAdapter, which is reloaded on
 * every resume and after result code 5. Email and cross-device sync go from a confirm dialog to a
 * background HistoryForwarder call, then back to the main thread to show a progress dialog and a
 * result dialog. Each sync's Disposable goes into one composite that is disposed in onDestroy. A
 * local broadcast receiver for rule changes is registered in onCreate and onResume and removed in
 * onStop.
 */
package com.syvotec.wozhuan3.ui.rule;

import app.config.ServerUrls;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.ui.email.EditConnectCrossDeviceActivity;
import com.syvotec.wozhuan3.ui.main.EditQuickSettingsActivity;
import com.syvotec.wozhuan3.ui.misc.EditBackupRestoreSettingsActivity;
import com.syvotec.wozhuan3.utils.AppConfigUtil;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.BatteryUtils;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.HistoryForwarder;
import com.syvotec.wozhuan3.utils.LicenseUtils;
import com.syvotec.wozhuan3.utils.SmsForwarder2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.Observer;

public class RulesActivity extends BaseSubActivity implements AdapterView.OnItemClickListener {

    /**
     * Looked up once in initViews and reused on later calls.
     */
    private RulesListView listView;
    /**
     * Created lazily in initViews; onResume reloads it only once it exists.
     */
    private RulesAdapter adapter;
    /**
     * Holds the dialog from the most recent sync; a new sync replaces the reference, and the
     * success and failure handlers dismiss whichever one it points to.
     */
    private ProgressDialog progressDialog;
    /**
     * Built once and reused, so every register and unregister call works on the same instance.
     */
    private BroadcastReceiver receiver;
    /**
     * Collects the subscription of every sync so that onDestroy can stop them all at once.
     */
    private final CompositeDisposable syncDisposables = new CompositeDisposable();

    /**
     * Runs the SMS history sync for the rule's email addresses on an io thread.
     */
    private void syncEmailRule(Rule rule) {
        // The boolean result is carried as text to fit Observer<String>. Callbacks are
        // delivered on the main thread so they can show and dismiss dialogs.
        Observable.<String>create(callBack -> callBack.onNext(forceEmailSync(rule)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(String result) {
                        // Trace: HistoryForwarder returning true gives "true", which parses to
                        // true and counts as success. "false", null or an empty string all end up
                        // in onSyncFailed.
                        if (result != null && result.length() > 0) {
                            if (Boolean.parseBoolean(result)) {
                                onEmailSyncSuccess(result);
                                return;
                            }
                        }

                        // Otherwise, failed
                        onSyncFailed("Empty");
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // onSubscribe runs on the thread that called subscribe. That is the main
                        // thread here, because the confirm dialog callback starts the sync, so
                        // showing the dialog in this method is allowed.
                        syncDisposables.add(disposable);
                        showSyncProgress();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A throwable with no message passes null, which onSyncFailed logs as
                        // "onFailedSync:null".
                        onSyncFailed(throwable.getMessage());
                    }
                });
    }

    /**
     * Same pipeline as syncEmailRule, but it syncs call history and reports to
     * onCrossDeviceSyncSuccess.
     */
    private void syncCrossDeviceRule(Rule rule) {
        Observable.<String>create(callBack -> callBack.onNext(callHistoryEmailSync(rule)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(String result) {
                        if (result != null && result.length() > 0) {
                            if (Boolean.parseBoolean(result)) {
                                onCrossDeviceSyncSuccess(result);
                                return;
                            }
                        }

                        // Otherwise, failed
                        onSyncFailed("Empty");
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        syncDisposables.add(disposable);
                        showSyncProgress();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        onSyncFailed(throwable.getMessage());
                    }
                });

    }

    /**
     * Runs on the io scheduler; String.valueOf turns the boolean into "true" or "false" for the
     * Observer<String> chain.
     */
    private String callHistoryEmailSync(Rule rule) {
        return String.valueOf(HistoryForwarder.syncCallHistory(this, rule.getToEmailAddresses()));
    }

    /**
     * Called off the main thread from syncEmailRule; despite its name it syncs SMS history, not
     * email.
     */
    private String forceEmailSync(Rule rule) {
        return String.valueOf(HistoryForwarder.syncSmsHistory(this, rule.getToEmailAddresses()));
    }

    /**
     * 初始化备份恢复按钮
     */
    private void initBackupButton() {
        // Opens the backup and restore settings screen; no data is passed along.
        TextView txt = findViewById(R.id.txtBackupRestore);
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RulesActivity.this,EditBackupRestoreSettingsActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化测试按钮
     */
    private void initTestButtons() {
        // Opens EditTestRuleActivity so rules can be tried without a real message.
        TextView txt = findViewById(R.id.txtFilterTest);
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RulesActivity.this, EditTestRuleActivity.class);
                startActivity(i);
            }
        });


        // This listener replaces the empty-callback one that initViews set earlier on the same
        // view, so only this one takes effect.
        txt = findViewById(R.id.txtNeedHelp);
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open browser with help pages
                DialogUtils.showConfirm(RulesActivity.this,R.string.msgConfirm, R.string.needHelpOnSettings,new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int action) {
                        // Action 0 is the confirm choice of DialogUtils.showConfirm; any other
                        // action leaves the dialog without opening a browser.
                        if(action== 0){
                            openHelpPage();
                        }
                    }
                });
            }
        });

    }

    /**
     * Safe to call repeatedly. It unregisters before registering, so calling it from both onCreate
     * and onResume still leaves a single registration.
     */
    private void registerRulesReceiver() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The receiver acts only when the intent carries a string extra whose key is
                    // the action name. A broadcast with the matching action but without that extra
                    // is ignored.
                    if (intent.getStringExtra("com.syvotec.wozhuan3.RULES_CHANGED") != null) {
                        try {
                            // Rule config is refreshed only for licensed installs. Any exception
                            // from the license check or the refresh is logged and swallowed, so a
                            // bad broadcast cannot crash the screen.
                            if (LicenseUtils.isLicensed(RulesActivity.this)) {
                                AppConfigUtil.refreshRuleConfig(RulesActivity.this);
                            }
                        } catch (Exception e) {
                            DebugLog.logError("", e);
                        }
                    }
                }
            };
        }
        // LocalBroadcastManager ignores unregistering a receiver that is not registered, so this
        // first pass is harmless.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("com.syvotec.wozhuan3.RULES_CHANGED"));
    }

    private void openHelpPage() {
        // The help address comes from string resources.
        String helpUrl = getString(R.string.needHelpLink);
        Uri uri = Uri.parse(helpUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Only rules with the unforwarded-history check enabled are rechecked. On a restricted license
     * it returns silently with no toast; otherwise it starts the async check and confirms with a
     * toast at once, without waiting for the result.
     */
    public void resetUnForwardHistory(Rule rule) {
        if (rule.isCheckUnFwdHistory()) {
            if (LicenseUtils.isRestricted(RulesActivity.this)) {
                return;
            }
            SmsForwarder2.checkUnforwardedForRuleAsync(this, rule);
            Toast.makeText(this, R.string.resetUnFwdHistorySetDone, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.resetUnFwdHistoryNotEnabled, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The rule argument is unused. After confirmation it only opens the cross-device connection
     * screen.
     */
    public void connectCrossDevice(Rule rule) {
        DialogUtils.showConfirm(this, R.string.msgConfirm, R.string.connectCrossDeviceTips, new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int action) {
                if (action == 0) {
                    Intent intent = new Intent(RulesActivity.this, EditConnectCrossDeviceActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * A rule with blank email addresses gets a toast and no dialog, because the sync sends to
     * those addresses.
     */
    public void confirmEmailSync(Rule rule) {
        if (TextUtils2.isBlank(rule.getToEmailAddresses())) {
            Toast.makeText(this, R.string.pleaseCheckEmailAddr, Toast.LENGTH_LONG).show();
            return;
        }
        DialogUtils.showConfirm(this, R.string.msgConfirm, R.string.syncOldSmsPrompt,  new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int action) {
                if(action== 0){
                    syncEmailRule(rule);
                }

            }
        });
    }

    /**
     * Same gate as confirmEmailSync, based on the email address list, but it leads to the call
     * history sync.
     */
    public void confirmCrossDeviceSync(Rule rule) {
        if (TextUtils2.isBlank(rule.getToEmailAddresses())) {
            Toast.makeText(this, R.string.pleaseCheckEmailAddr, Toast.LENGTH_LONG).show();
            return;
        }
        DialogUtils.showConfirm(this, R.string.msgConfirm, R.string.syncCrossDevicePrompt,  new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int action) {
                if(action== 0){
                    syncCrossDeviceRule(rule);
                }

            }
        });
    }


    /**
     * Runs after the user confirms in showRuleActionDialog. Type 1 removes the rule, 2 resets it,
     * 3 opens the editor, and any other value does nothing.
     */
    protected void applyRuleAction(int confirmTyp, Rule rule2) {
        switch (confirmTyp) {
            case 1:
                adapter.removeRule(rule2);
                Toast.makeText(getBaseContext(), R.string.rule_removed, Toast.LENGTH_LONG).show();
                break;
            case 2:
                adapter.resetRule(rule2);
                Toast.makeText(getBaseContext(), R.string.changeSelectedRuleDoneTips, Toast.LENGTH_LONG).show();
                break;
            case 3:
                editRule(rule2);
                Toast.makeText(getBaseContext(), R.string.changeSelectedRuleDoneTips, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Copies every field of the rule into the intent's extras, each under its own key, and opens
     * EditRuleActivity with them.
     */
    public void editRule(Rule rule2) {
        Intent i = new Intent(this, EditRuleActivity.class);
        // The rule's MD5 is passed with the other fields.
        i.putExtra("ruleMD5", rule2.getRuleMD5());
        i.putExtra("ruleDesc", rule2.getDescription());
        i.putExtra("ruleFrom", rule2.getFrom());
        i.putExtra("ruleFromContent", rule2.getFromContent());
        i.putExtra("ruleType", rule2.getType());
        i.putExtra("ruleTo", rule2.getTo());
        i.putExtra("fwdToWeb", rule2.isToWeb());
        i.putExtra("fwdToWebhook", rule2.isFwdWebhook());
        i.putExtra("ruleWebhookUrl", rule2.getWebhookUrl());
        i.putExtra("ruleCreateTime", rule2.getCreateTime());
        i.putExtra("ruleFromNumberLike", rule2.isFromNumberLike());
        i.putExtra("ruleFromNumberMatchType", rule2.getFromNumberMatchType());
        i.putExtra("ruleFromContentMatchType", rule2.getFromContentMatchType());
        i.putExtra("ruleFromContentCaseInsensitive", rule2.isFromContentCaseInsensitive());
        i.putExtra("ruleFromContentDelimSpecial", rule2.isFromContentDelimSpecial());
        i.putExtra("ruleExcludeNumbers", rule2.getExcludeNumbers());
        i.putExtra("onlyFwdPrefixLength", rule2.isOnlyFwdPrefixLength());
        i.putExtra("fwdPrefixLength", rule2.getFwdPrefixLength());
        i.putExtra("fwdSuffixLength", rule2.getFwdSuffixLength());
        i.putExtra("onlyFwdSuffixLength", rule2.isOnlyFwdSuffixLength());
        i.putExtra("ruleSimCard", rule2.getSimCard());
        i.putExtra("ruleBySimCard", rule2.isFwdBySimCard());
        i.putExtra("ruleIncludeSimCard", rule2.isIncludeSimCard());
        i.putExtra("ruleApplySimCard", rule2.isApplySimCard());
        i.putExtra("ruleApplySimCardSlotIndex", rule2.getApplySimCardSlotIndex());
        i.putExtra("ruleExcludeKeywords", rule2.getExcludeKeywords());
        i.putExtra("groups", rule2.getGroups());
        i.putExtra("ruleTimeRange", rule2.getTimeRangeJsonString());
        i.putExtra("ruleReplaceRule", rule2.getReplaceRuleJsonString());
        i.putExtra("ruleReplaceRuleDynamic", rule2.getReplaceRuleDynamicJsonString());
        i.putExtra("ruleEmails", rule2.getToEmailAddresses());
        i.putExtra("ruleTelegrams", rule2.getFwdTelegramTargetUsernames());
        i.putExtra("ruleDingding", rule2.getToDingdingUrl());
        i.putExtra("ruleFeishu", rule2.getToFeishuUrl());
        i.putExtra("ruleQywx", rule2.getToQywxUrl());
        i.putExtra("ruleSlack", rule2.getToSlackUrl());
        i.putExtra("ruleBark", rule2.getToBarkUrl());
        i.putExtra("checkUnFwdHistory", rule2.isCheckUnFwdHistory());
        i.putExtra("deleteOrigin", rule2.isDeleteOriginSMS());
        i.putExtra("readAfterFwd", rule2.isReadAfterFwd());
        i.putExtra("disableWhenRoaming", rule2.isDisableWhenRoaming());
        i.putExtra("fwdByNet", rule2.isFwdByNet());
        i.putExtra("fwdByNetGroup", rule2.isFwdByNetGroup());
        i.putExtra("fwdBySms", rule2.isToSms());
        i.putExtra("onlyFwdContacts", rule2.isOnlyFwdContacts());
        i.putExtra("onlyFwdContactGroups", rule2.isOnlyFwdContactGroups());
        i.putExtra("onlyFwdUnRead", rule2.isOnlyFwdUnRead());
        // This value is passed as a String, unlike the other numeric fields, which keep their
        // native types.
        i.putExtra("fwdUnReadTimeLimit", String.valueOf(rule2.getUnReadTimeLimit()));

        i.putExtra("fwdWx", rule2.isFwdWx());
        i.putExtra("fwdWxNumbers", rule2.getFwdWxNumbersJson());

        i.putExtra("fwdByNetNumbers", rule2.getFwdByNetNumberJson());
        i.putExtra("fwdByNetOld", rule2.isFwdByNetOld());

        i.putExtra("isCustomTemplate", rule2.isCustomTemplate());
        i.putExtra("customTemplateContent", rule2.getCustomTemplateContent());

        i.putExtra("isFwdContentSettings", rule2.isFwdContentSettings());
        i.putExtra("fwdContentSettingsJson", rule2.getFwdContentSettingsJson());

        startActivity(i);
    }


    public RulesAdapter getAdapter() {
        return adapter;
    }

    /**
     * Can run more than once: the existing adapter and list view are reused, but bindActivity is
     * called again each time.
     */
    protected void initViews() {
        if (adapter == null) {
            adapter = new RulesAdapter(this);
        }
        adapter.bindActivity(this);
        if (listView == null) {
            listView = findViewById(R.id.rulesList);
        }
        listView.setAdapter(adapter);
        // The txtEmpty view is shown in place of the list whenever the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.txtEmpty));
        TextView txt = findViewById(R.id.txtNeedHelp);
        // This listener's callback ignores the result; initTestButtons, called below, sets a new
        // listener on the same view that replaces it.
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showConfirm(RulesActivity.this,R.string.msgConfirm, R.string.needHelpOnSettings,new DialogUtils.DialogCallback() {
                        @Override
                        public void onResult(int action) {
                        }
                    });
            }
        });

        listView.setOnItemClickListener(this);
        initTestButtons();
        initBackupButton();

        // Asks for exemption from battery optimization each time the views are set up.
        BatteryUtils.requestIgnoreBatteryOptimization(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Dismisses the progress dialog and records the cause in the debug log. No message is shown to
     * the user.
     */
    public void onSyncFailed(String cause) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        DebugLog.recordDebug(this, "onFailedSync:" + cause);
    }

    /**
     * Indeterminate and cancelable, so back dismisses the dialog while the background sync keeps
     * running.
     */
    public void showSyncProgress() {
        // show a progress dialog
        progressDialog = ProgressDialog.show(this, getString(R.string.menuSync), getString(R.string.menuSync), true, true);
    }

    /**
     * The msg argument is unused. Errors from dismissing the dialog are swallowed so the success
     * prompt is still shown.
     */
    public void onEmailSyncSuccess(String msg) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }

        DialogUtils.showConfirm(RulesActivity.this,R.string.msgConfirm, R.string.syncSuccessPrompt,new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int action) {
            }
        });
    }

    /**
     * Same as onEmailSyncSuccess, but with the cross-device success prompt.
     */
    public void onCrossDeviceSyncSuccess(String msg) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }

        DialogUtils.showConfirm(RulesActivity.this,R.string.msgConfirm, R.string.syncCrossDeviceSuccessPrompt,new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int action) {
            }
        });
    }


    /**
     * Only types 1 and 2 get a message with the rule description appended after "--"; any other
     * type shows the dialog with just the title.
     */
    public void showRuleActionDialog(final int confirmTyp, Rule rule) {
        final Rule rule2 = rule;
        AlertDialog dialog = new AlertDialog.Builder(RulesActivity.this).create();
        // Not cancelable, so the dialog closes only through OK or Cancel.
        dialog.setCancelable(false);

        switch (confirmTyp) {
            case 1:
                dialog.setMessage(getString(R.string.removeRulesTipPrompt) + "--" + rule2.getDescription());
                break;
            case 2:
                dialog.setMessage(getString(R.string.resetRulesTipPrompt) + "--" + rule2.getDescription());
                break;
        }
        dialog.setTitle(R.string.warnSensitive);
        // setButton and setButton2 are the older positive and negative button setters. Only OK
        // goes on to applyRuleAction.
        dialog.setButton(getString(R.string.btnOK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.i("WoZhuan2", "you confirm ok");
                applyRuleAction(confirmTyp, rule2);
                dialog.dismiss();
            }
        });
        dialog.setButton2(getString(R.string.btnCancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.i("WoZhuan2", "you confirm cancel");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected String[] getRequiredPermissions() {
        return null;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Request code 5 with RESULT_OK reloads the list and rewires the test and help buttons.
        // Any other request code or result is ignored.
        if (reqCode == 5) {
            if (resultCode == RESULT_OK) {
                // 刷新列表
                getAdapter().reload();
                initTestButtons();
            }
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu info carries the long-pressed list position, which is used to fetch the rule
        // from the adapter.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int lisRuleInd = info.position;
        Rule rule2 = adapter.getRule(lisRuleInd);

        // A position with no rule returns false, so the menu event is reported as not handled.
        if (rule2 == null) {
            return false;
        }

        switch (item.getItemId()) {
            // Ids 1 and 2 need a confirm dialog. Id 3 opens the editor directly, id 4 rechecks
            // unforwarded history, and any other id goes to the superclass.
            case 1:
                Log.i("WoZhuan2", "Item 1a was chosen " + rule2.getDescription());
                showRuleActionDialog(1, rule2);
                return true;
            case 2:
                Log.i("WoZhuan2", "Item 1b was chosen " + rule2.getDescription());
                showRuleActionDialog(2, rule2);
                return true;
            case 3:
                Log.i("WoZhuan2", "Item 1b was chosen " + rule2.getDescription());

                editRule(rule2);
                return true;
            case 4:
                Log.i("WoZhuan2", "Item 1b was chosen " + rule2.getDescription());
                resetUnForwardHistory(rule2);
                return true;
            default:
                return super.onContextItemSelected(item);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist when the base class
        // runs.
        setContentView(R.layout.activity_rules);
        super.onCreate(savedInstanceState);

        initViews();
        // Registers now; onResume registers again, and the unregister step inside keeps it to one
        // registration.
        registerRulesReceiver();
        setTitle(getString(R.string.rulesActivityTitle));
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

    }

    public void onHelpFwd(View v) {
        // Builds the help address from the server base URL. Builds whose channel is prefixed get
        // the English setup page instead.
        Uri uri = Uri.parse(ServerUrls.getServer() + "?t=help");
        if(AppUtils.isAppChannelPrefixed2(this)){
            uri = Uri.parse(ServerUrls.getServer() + "/en/?t=help_setup");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // Without an app to handle ACTION_VIEW, startActivity throws, and a toast asking for a
        // browser is shown instead.
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.pleaseInstallBrowserFirst, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each id starts EditRuleActivity for a new rule of the matching type: 1 counter, 2 first,
        // 3 second, and 5 the raw type 3. Id 6 opens quick settings. The call always ends in the
        // superclass and returns its result.
        if (item.getItemId() == 1) {
            Intent i = new Intent(getBaseContext(), EditRuleActivity.class);
            i.putExtra("ruleType", Rule.RULE_COUNTER);
            startActivity(i);
        }
        if (item.getItemId() == 5) {
            Intent i = new Intent(RulesActivity.this, EditRuleActivity.class);
            i.putExtra("ruleType", 3);
            startActivity(i);
        }
        if (item.getItemId() == 2) {
            Intent i = new Intent(getBaseContext(), EditRuleActivity.class);
            i.putExtra("ruleType", Rule.RULE_FIRST);
            startActivity(i);
        }
        if (item.getItemId() == 3) {
            Intent i = new Intent(getBaseContext(), EditRuleActivity.class);
            i.putExtra("ruleType", Rule.RULE_SECOND);
            startActivity(i);
        }
        if (item.getItemId() == 6) {
            Intent i = new Intent(getBaseContext(), EditQuickSettingsActivity.class);
            // Marks the quick settings screen as opened from inside the app.
            i.putExtra("startFromInner", true);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu runs before the menu is shown, so clearing it first stops items
        // from being added again.
        menu.clear();
        // The submenu has an empty title and is shown only by its icon. Its item ids 1, 2, 3, 5 and 6
        // are the ones handled in onOptionsItemSelected.
        SubMenu subMenu = menu.addSubMenu("").setIcon(R.drawable.ic_menu_72);
        subMenu.add(Menu.NONE, 1, Menu.NONE,
                Rule.getRuleTypeString(getBaseContext(), Rule.RULE_COUNTER));
        subMenu.add(Menu.NONE, 2, Menu.NONE,
                Rule.getRuleTypeString(getBaseContext(), Rule.RULE_FIRST));
        subMenu.add(Menu.NONE, 3, Menu.NONE,
                Rule.getRuleTypeString(getBaseContext(), Rule.RULE_SECOND));
        subMenu.add(Menu.NONE, 5, Menu.NONE,
                Rule.getRuleTypeString(getBaseContext(), 3));
        subMenu.add(Menu.NONE, 6, Menu.NONE, R.string.quick_settings);
        // getItem returns the menu item that holds the submenu. Marking it always-shown keeps the
        // icon in the toolbar.
        MenuItem mi = subMenu.getItem();
        mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null only if initViews has not run. Reloading on each resume picks up
        // rules saved in EditRuleActivity.
        if (adapter != null) {
            adapter.reload();
        }
        registerRulesReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the receiver here means rule-change broadcasts sent while the screen is hidden
        // are missed; onResume registers again.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops in-flight syncs from delivering callbacks to a
        // destroyed activity.
        syncDisposables.dispose();
        super.onDestroy();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
