/*
 * Collects the user's forwarding choices from the quick-settings form, checks them, confirms them
 * with the user, stores them and then offers a test send. A save tap builds a fresh QuickSettings
 * into the quickSettings field, runs its checks in order, and then moves through showSaveSummary,
 * checkForwardingThenSave, persistAndProceed, confirmAfterSave and applySettings, each step
 * continuing only from a dialog callback. checkForwardingThenSave reads the shared quickSettings
 * field, so it relies on onSaveQuickSettings having assigned it first. The startedFromInner flag,
 * read from the launch intent, decides how finishOrOpenHome leaves the screen, and the checkbox
 * listeners ask for the permissions or notification access each forwarding type needs.
 */
package com.syvotec.wozhuan3.ui.main;

import app.config.ServerUrls;
import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.PermissionCallback;
import com.brirodor.base.utils.PermissionUtils;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.QuickSettings;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.BroadcastUtils;
import com.syvotec.wozhuan3.utils.CoreServiceHelper;
import com.syvotec.wozhuan3.utils.RingerSettingUtils;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.EmailForwarder;
import com.syvotec.wozhuan3.utils.PermissionGuard;
import com.syvotec.wozhuan3.utils.QuickSettingsStore;
import com.syvotec.wozhuan3.utils.SilentModeUtils;
import com.syvotec.wozhuan3.utils.TestMessageFactory;

import io.reactivex.schedulers.Schedulers;

import java.util.Date;

import io.reactivex.Observable;

public class EditQuickSettingsActivity extends BaseActivity {
    private TextView smsHint;
    private TextView notifHint;
    private CheckBox notifFwdBox;
    private CheckBox missedCallBox;
    private CheckBox incomingSmsBox;
    private CheckBox lowBatteryBox;
    private TextView lowBatteryHint;
    private TextView missedCallHint;

    /**
     * All three must be held for missed-call forwarding, so a partial grant still counts as
     * missing, both when the box is ticked and again at save time.
     */
    private static final String[] callPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_CONTACTS
    };

    /**
     * The set required for SMS forwarding; READ_CONTACTS appears in both arrays, so granting it
     * here also counts toward the call set.
     */
    private static final String[] smsPermissions = new String[]{
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_CONTACTS,
    };

    /**
     * Does nothing when every call permission is already held. Otherwise it shows a toast and
     * asks; a denial unticks the missed-call box, and a grant sends a broadcast action instead.
     */
    private void requestCallPermissions() {
        String[] permissions = callPermissions;
        if (!PermissionUtils.hasAllPermissions(this, permissions)) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.permission_request_call_log),
                    Toast.LENGTH_LONG).show();
            PermissionUtils.requestPermissions(this, new PermissionCallback() {
                @Override
                public void onPermissionResult(boolean granted) {
                    if (!granted) {
                        // Unticking fires the box's listener with false, which hides the hint
                        // without asking again, because that listener only requests permissions on
                        // a tick.
                        missedCallBox.setChecked(false);
                    } else {
                        BroadcastUtils.sendAction(EditQuickSettingsActivity.this, "com.syvotec.wozhuan3.BC_PERM_CALLLOG_GRANTED");
                    }
                }
            }, permissions
            );
        }
    }

    /**
     * The outcome of starting the listener screen is not reported back here, so
     * onSaveQuickSettings checks the listener again before saving.
     */
    private void requestNotificationAccess() {
        if (AppUtils.isNotificationListenerEnabled(this)) {
            return;
        }
        AppUtils.startNotificationListener(this);
    }

    /**
     * Works like requestCallPermissions, but for the SMS set; a denial unticks the incoming-SMS
     * box.
     */
    private void requestSmsPermissions() {
        String[] permissions = smsPermissions;
        if (!PermissionUtils.hasAllPermissions(this, permissions)) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.sms_access_denied_2),
                    Toast.LENGTH_LONG).show();
            PermissionUtils.requestPermissions(this, new PermissionCallback() {
                @Override
                public void onPermissionResult(boolean granted) {
                    if (!granted) {
                        incomingSmsBox.setChecked(false);
                    } else {
                        BroadcastUtils.sendAction(EditQuickSettingsActivity.this, "com.syvotec.wozhuan3.BC_PERM_SMS_GRANTED");
                    }
                }
            }, permissions
            );
        }
    }

    /**
     * Without the key permissions it leaves at once; otherwise it asks whether to run a test,
     * where result 0 goes on to applySettings and any other result leaves.
     */
    private void confirmAfterSave(final QuickSettings settings) {
        if (!AppUtils.isKeyPermissionsGranted(this)) {
            finishOrOpenHome();
        } else {
            DialogUtils.showDialog(this, R.string.alert, R.string.quicksetting_saved_test,
                    new DialogUtils.DialogCallback() {
                        @Override
                        public void onResult(int result) {
                            if (result == 0) {
                                applySettings(settings);
                            } else {
                                finishOrOpenHome();
                            }
                        }
                    });
        }
    }

    /**
     * Picks the message by which destinations are filled: phone only, email only, or both. The
     * neither-filled case, which would leave message null, is already rejected in
     * onSaveQuickSettings. Only result 0 continues, so any other answer leaves the screen open
     * with nothing stored.
     */
    private void showSaveSummary(QuickSettings qs) {
        String message = null;
        if (qs.getMasterPhone().length() > 0 && qs.getEmailNewTo().length() == 0) {
            message = String.format(getString(R.string.dialog_save_quick_settings), buildNotifSuffix(qs), qs.getMasterPhone());
        } else if (qs.getMasterPhone().length() == 0 && qs.getEmailNewTo().length() > 0) {
            message = String.format(getString(R.string.dialog_save_quick_settings_to_email), buildNotifSuffix(qs), qs.getEmailNewTo());
        } else if (qs.getMasterPhone().length() > 0 && qs.getEmailNewTo().length() > 0) {
            message = String.format(getString(R.string.dialog_save_quick_settings_to_phone_and_email), buildNotifSuffix(qs), qs.getMasterPhone(),
                    qs.getEmailNewTo());
        }
        DialogUtils.showMessageDialog(this, getString(R.string.alert), message,
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int result) {
                        if (result == 0) {
                            checkForwardingThenSave();
                        }
                    }
                });
    }

    /**
     * When forwarding is on and the phone is not in silent mode, the user chooses through
     * confirmSilentThen: the first runnable saves as is, and the second turns forwarding off
     * before saving. Settings built by onSaveQuickSettings always have forwarding on, so for them
     * the silent-mode state alone decides.
     */
    private void checkForwardingThenSave() {
        if (quickSettings.isFwdOn() && !SilentModeUtils.isSilentMode(this)) {
            SilentModeUtils.confirmSilentThen(this,
                new Runnable() {
                    @Override
                    public void run() {
                        persistAndProceed();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        // Must come before persistAndProceed so that the stored copy already has
                        // forwarding off.
                        quickSettings.setFwdOn(false);
                        persistAndProceed();
                        Toast.makeText(EditQuickSettingsActivity.this,
                            R.string.fwd_wont_run_normal, Toast.LENGTH_LONG).show();
                    }
                });
        } else {
            persistAndProceed();
        }
    }

    /**
     * Stores the settings, then starts the app service and the core services, and passes the same
     * object on to confirmAfterSave.
     */
    private void persistAndProceed() {
        QuickSettingsStore.save(this, quickSettings);
        App.startServiceIfAllowed(this);
        CoreServiceHelper.startCoreServices(this);
        Toast.makeText(getApplicationContext(),
            getString(R.string.msg_quicksettings_saved),
            Toast.LENGTH_LONG).show();
        confirmAfterSave(quickSettings);
    }

    /**
     * Returns an empty string for null settings or when notification forwarding is off, so the
     * first placeholder in the summary text adds nothing.
     */
    private String buildNotifSuffix(QuickSettings settings) {
        if (settings == null || !settings.isNotifFwdOn()) {
            return "";
        }
        return getString(R.string.notification_forwarding);
    }

    /**
     * When opened from inside the app it simply finishes back to the caller; any other launch
     * opens the main activity.
     */
    private void finishOrOpenHome() {
        if (!startedFromInner) {
            AppUtils.openMainActivity(this);
        } else {
            finish();
        }
    }

    /**
     * showBasicViews runs right after this, so r4 and textView15 end up visible again; only r1,
     * r3, textView13 and textView14l stay hidden.
     */
    private void hideOptionalViews() {
        RelativeLayout r1 = findViewById(R.id.r1);
        RelativeLayout r4 = findViewById(R.id.r4);
        TextView v13 = findViewById(R.id.textView13);
        RelativeLayout r3 = findViewById(R.id.r3);
        TextView tv14l = findViewById(R.id.textView14l);

        TextView v15 = findViewById(R.id.textView15);

        r4.setVisibility(View.GONE);
        r1.setVisibility(View.GONE);
        v13.setVisibility(View.GONE);
        r3.setVisibility(View.GONE);
        tv14l.setVisibility(View.GONE);

        v15.setVisibility(View.GONE);
    }

    /**
     * Binds the forwarding checkboxes and their hint labels, attaches the listeners, and reads the
     * launch flag.
     */
    private void initViews() {
        notifFwdBox = findViewById(R.id.checkBoxNotifFwd);
        missedCallBox = findViewById(R.id.checkBoxMissedcallFwd);
        incomingSmsBox = findViewById(R.id.checkBoxSMSFwd);
        lowBatteryBox = findViewById(R.id.checkBoxLowBatteryFwd);
        smsHint = findViewById(R.id.textView15l);
        notifHint = findViewById(R.id.textViewNotifFwdHint);
        lowBatteryHint = findViewById(R.id.textView15ll);
        missedCallHint = findViewById(R.id.textView15lll);

        // The hint follows the box in both directions, including when code unticks it after a
        // denied request.
        notifFwdBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    requestNotificationAccess();
                }
                notifHint.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        missedCallBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    requestCallPermissions();
                }
                missedCallHint.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        incomingSmsBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    requestSmsPermissions();
                }
                smsHint.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // Low-battery forwarding needs no permission, so this box only toggles its hint.
        lowBatteryBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                lowBatteryHint.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });


        // Reset first and set only when the extra is present and true; missing extras, or a
        // missing key, leave it false.
        startedFromInner = false;
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            boolean startFromInner = bundle.getBoolean("startFromInner", false);
            if (startFromInner) {
                startedFromInner = true;
            }
        }

        if (AppUtils.isCustomChannel(this)) {
            hideOptionalViews();
        }
        showBasicViews();

    }

    /**
     * Writes the string "true" under "SKIP_QS" whatever the argument holds; markSkipped calls it
     * on an io thread.
     */
    private void saveSkipFlag(Boolean b) {
        SettingsStore settingsStore = SettingsStore.getInstance(this);
        settingsStore.setString(this, "SKIP_QS", String.valueOf(true));
    }

    /**
     * Error handler for the background write started by markSkipped.
     */
    private static void logError(Throwable t) {
        DebugLog.logError("", t);
    }

    /**
     * Apps whose channel matches isAppChannelPrefixed2 get the "/en/?t=help_setup" path instead of
     * "?t=help". When no app can open the URI, startActivity throws, and the catch shows a toast
     * instead.
     */
    private void openHelp() {
        Uri uri = Uri.parse(ServerUrls.getServer() + "?t=help");
        if (AppUtils.isAppChannelPrefixed2(this)) {
            uri = Uri.parse(ServerUrls.getServer() + "/en/?t=help_setup");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            this.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.no_browser_installed,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Continues the save flow with the settings already built by onSaveQuickSettings.
     */
    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        checkForwardingThenSave();
    }

    /**
     * Permission requests here are made per checkbox rather than as a fixed list.
     */
    @Override
    protected String[] getRequiredPermissions() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_settings);
        initViews();
        setTitle(getString(R.string.quick_settings));
    }

    public void onHelp(View view) {
        openHelp();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Replaced on every save tap and read later by the dialog and permission callbacks.
     */
    private QuickSettings quickSettings;

    private boolean startedFromInner;

    /**
     * Records the skip flag first, so even a rejected attempt stores it. Each control is read into
     * a new QuickSettings object, and the checks then stop at the first failure, in this order:
     * bad email, no forwarding type on, no destination, notification access missing, call
     * permissions missing, SMS permissions missing. Only when all of them pass is the summary
     * shown.
     */
    public void onSaveQuickSettings(View view) {
        markSkipped();

        EditText etPhone2 = findViewById(R.id.editTextLocalPhone);
        EditText etPhone = findViewById(R.id.editTextMasterPhone);

        CheckBox checkBoxFwdOn = findViewById(R.id.checkBoxFwdOn);
        // Ticked in code before it is read, so fwdOn is always stored as true from this screen.
        checkBoxFwdOn.setChecked(true);

        CheckBox checkBoxDeleteAfterFwdOn = findViewById(R.id.checkBoxDeleteAfterFwd);

        CheckBox checkBoxReadAfterFwdOn = findViewById(R.id.checkBoxReadAfterFwdOn);
        CheckBox checkBoxOnlyWorkdayFwdOn = findViewById(R.id.checkBoxWorkdayFwd);
        CheckBox checkBoxLowBatteryFwdOn = findViewById(R.id.checkBoxLowBatteryFwd);

        CheckBox checkBoxPopupNewOn = findViewById(R.id.checkBoxPopupNewOn);
        EditText etEmailNewTo = findViewById(R.id.editTextEmailNewTo);
        CheckBox checkBoxWifiSendEmailOn = findViewById(R.id.checkBoxWifiSendEmailOn);
        CheckBox checkBoxOnlyFwdContacts = findViewById(R.id.checkBoxOnlyFwdContacts);
        CheckBox checkBoxFwdByNetOn = findViewById(R.id.checkBoxFwdByNetOn);
        CheckBox checkBoxFwdNotLossOn = findViewById(R.id.checkBoxFwdNotLossOn);

        quickSettings = new QuickSettings();
        boolean checkFwdOn = checkBoxFwdOn.isChecked();
        quickSettings.setFwdOn(checkFwdOn);

        boolean checkDeleteAfterFwdOn = checkBoxDeleteAfterFwdOn.isChecked();
        quickSettings.setDeleteAfterFwdOn(checkDeleteAfterFwdOn);

        boolean checkReadAfterFwdOn = checkBoxReadAfterFwdOn.isChecked();
        quickSettings.setReadAfterFwdOn(checkReadAfterFwdOn);

        boolean checkOnlyWorkdayFwdOn = checkBoxOnlyWorkdayFwdOn.isChecked();
        quickSettings.setOnlyWorkdayFwdOn(checkOnlyWorkdayFwdOn);

        boolean checkLowBatteryFwdOn = checkBoxLowBatteryFwdOn.isChecked();
        quickSettings.setLowBatteryFwdOn(checkLowBatteryFwdOn);

        boolean checkMissedCallFwdOn = missedCallBox.isChecked();
        quickSettings.setMissedCallFwdOn(checkMissedCallFwdOn);

        boolean checkIncomingSMSOn = incomingSmsBox.isChecked();
        quickSettings.setIncomingSMSFwdOn(checkIncomingSMSOn);

        String emailNewTo = etEmailNewTo.getText().toString();
        quickSettings.setEmailNewTo(emailNewTo);

        String phone = etPhone.getText().toString();
        quickSettings.setMasterPhone(phone);

        boolean checkPopupNewOn = checkBoxPopupNewOn.isChecked();
        quickSettings.setPopupNewOn(checkPopupNewOn);

        boolean checkWifiSendEmailOn = checkBoxWifiSendEmailOn.isChecked();
        quickSettings.setWifiSendEmailOn(checkWifiSendEmailOn);

        boolean checkOnlyFwdContacts = checkBoxOnlyFwdContacts.isChecked();
        quickSettings.setOnlyFwdContacts(checkOnlyFwdContacts);

        boolean checkFwdByNetOn = checkBoxFwdByNetOn.isChecked();
        quickSettings.setFwdByNetOn(checkFwdByNetOn);

        boolean checkFwdNotLossOn = checkBoxFwdNotLossOn.isChecked();
        quickSettings.setFwdNotLossOn(checkFwdNotLossOn);

        // Only the local phone is trimmed before storing; the master phone and the email keep any
        // spaces, although the email check below trims its own copy.
        quickSettings.setLocalPhone(etPhone2.getText().toString().trim());
        quickSettings.setNotifFwdOn(notifFwdBox.isChecked());

        if (etEmailNewTo.getText().length() > 0 && !EmailForwarder.isValidEmail(etEmailNewTo.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), R.string.msg_invalid_input,
                    Toast.LENGTH_LONG).show();
        } else if (!checkLowBatteryFwdOn && !checkMissedCallFwdOn && !checkIncomingSMSOn && !notifFwdBox.isChecked()) {
            Toast.makeText(getApplicationContext(), R.string.msg_at_least_one_switch_on,
                    Toast.LENGTH_LONG).show();
        } else if (etPhone.getText().length() == 0 && etEmailNewTo.getText().length() == 0) {
            Toast.makeText(getApplicationContext(), R.string.msg_input_phone_or_email,
                    Toast.LENGTH_LONG).show();
        } else if (notifFwdBox.isChecked() && !AppUtils.isNotificationListenerEnabled(this)) {
            DialogUtils.showDialog(this, R.string.alert, R.string.notification_access_denied_2, new DialogUtils.DialogCallback() {
                @Override
                public void onResult(int result) {
                }
            });
            // Unticking fires the listener, which hides the hint; the user must tick the box
            // again, which asks again, and then tap save once more.
            notifFwdBox.setChecked(false);
        } else if (missedCallBox.isChecked() && !PermissionUtils.hasAllPermissions(this, callPermissions)) {
            DialogUtils.showDialog(this, R.string.alert, R.string.call_log_access_denied_2, new DialogUtils.DialogCallback() {
                @Override
                public void onResult(int result) {
                }
            });
            missedCallBox.setChecked(false);
        } else if (incomingSmsBox.isChecked() && !PermissionUtils.hasAllPermissions(this, smsPermissions)) {
            DialogUtils.showDialog(this, R.string.alert, R.string.sms_access_denied_2, new DialogUtils.DialogCallback() {
                @Override
                public void onResult(int result) {
                }
            });
            incomingSmsBox.setChecked(false);
        } else {
            showSaveSummary(quickSettings);
        }

    }


    /**
     * Leaves without building or storing any settings.
     */
    public void onSkipQuickSettings(View view) {
        markSkipped();
        finishOrOpenHome();
    }

    @Override
    protected boolean shouldShowSettingsDialog() {
        return false;
    }

    /**
     * Offers to skip quick settings; result 0 records the skip and leaves, while any other answer
     * stays on the form.
     */
    @Override
    protected void onBeforePermissionCheck() {
        DialogUtils.showDialog(this, R.string.alert, R.string.dialog_skip_quicksettings, new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int result) {
                if (result == 0) {
                    markSkipped();
                    finishOrOpenHome();
                }
            }
        });
    }

    private void showBasicViews() {
        RelativeLayout r4 = findViewById(R.id.r4);
        r4.setVisibility(View.VISIBLE);
        TextView tv15 = findViewById(R.id.textView15);
        tv15.setVisibility(View.VISIBLE);
    }

    // Stores the skip flag in the background so quick settings are not offered again.
    private void markSkipped() {
        // Observable.just emits once, and both the write and any error run on the io scheduler, so
        // this returns before the flag is stored.
        Observable
                .just(true)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        b -> saveSkipFlag(b),
                        throwable -> logError(throwable)
                );
    }


    /**
     * Always begins the first pass, with no permission prompt confirmed yet.
     */
    private void applySettings(QuickSettings quickSettings) {
        applySettingsInternal(quickSettings, false);
    }

    /**
     * Runs in up to two passes. On the first, when rules are enabled and PermissionGuard says a
     * prompt is needed, it shows that prompt and returns, and confirming calls back here with
     * true. On the second pass missing permissions end it with a toast. A first pass with no
     * enabled rules, or no prompt needed, falls straight through to the test send.
     */
    private void applySettingsInternal(final QuickSettings quickSettings, boolean permissionsConfirmed) {
        if (!permissionsConfirmed && PermissionGuard.hasEnabledRules(this)) {
            boolean silen = SilentModeUtils.isSilentMode(this);
            boolean autoSwitch = RingerSettingUtils.isAutoSwitch(this);
            if (PermissionGuard.needsPrompt(true, silen, autoSwitch)) {
                PermissionGuard.confirmAndRun(this, true, R.string.perm_quicksetting_rules_no_permission, new Runnable() {
                    @Override
                    public void run() {
                        applySettingsInternal(quickSettings, true);
                    }
                });
                return;
            }
        } else if (permissionsConfirmed && !PermissionGuard.hasPermissions(this)) {
            Toast.makeText(this, R.string.perm_denied, Toast.LENGTH_LONG).show();
            finishOrOpenHome();
            return;
        }

        final App app = (App) getApplication();
        if (!AppUtils.isKeyPermissionsGranted(this)) {
            // The callback checks the key permissions again and ignores the button result, so any
            // answer leads either to the test send or to leaving.
            DialogUtils.showDialog(this, R.string.alert, R.string.dialog_when_key_permission_missing, new DialogUtils.DialogCallback() {
                @Override
                public void onResult(int result) {
                    if (!AppUtils.isKeyPermissionsGranted(EditQuickSettingsActivity.this)) {
                        Toast.makeText(getApplicationContext(), R.string.quickSettings_set_3, Toast.LENGTH_SHORT).show();
                        finishOrOpenHome();
                    } else {
                        String searchString = "12345678";
                        Date now = new Date();
                        // The placeholder gets the current Date's toString text.
                        String msg = String.format(getBaseContext().getString(R.string.sms_sent_test_msg), String.valueOf(now));
                        TestMessageFactory.sendTestSms(EditQuickSettingsActivity.this, searchString, msg, app);
                        Toast.makeText(getApplicationContext(), R.string.quickSettings_set_4, Toast.LENGTH_SHORT).show();
                        finishOrOpenHome();
                    }
                }
            });
        } else {
            String searchString = "12345678";
            Date now = new Date();
            String msg = String.format(getBaseContext().getString(R.string.sms_sent_test_msg), String.valueOf(now));
            TestMessageFactory.sendTestSms(EditQuickSettingsActivity.this, searchString, msg, app);
            // The test is sent before this dialog appears, and closing it with any button leaves
            // the screen.
            DialogUtils.showDialog(this, R.string.alert, R.string.quickSettings_set_4, new DialogUtils.DialogCallback() {
                @Override
                public void onResult(int result) {
                    finishOrOpenHome();
                }
            });
        }

    }
}
