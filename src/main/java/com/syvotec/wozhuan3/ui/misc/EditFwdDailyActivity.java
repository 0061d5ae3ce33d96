/*
 * Configures the daily e-mail report. loadSettings fills the switch, address and hour from the
 * "DB_FWDDAILY_MAP" group in SettingsStore. onSave validates them, writes them back to that group
 * and resets the alarm through FwdDailyIntervalTask before closing. Two buttons send a report at
 * once: each passes a VIP check and a DailyForwarder throttle check and asks for confirmation,
 * then builds a SendMailRequest for EmailSendTask, whose callbacks dismiss the shared
 * progressDialog and record the send time. A VIP banner appears only when features are limited and
 * the user is not VIP.
 */
package com.syvotec.wozhuan3.ui.misc;

import app.config.ServerUrls;
import android.app.AlarmManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.forward.EmailSendTask;
import app.text.StringUtils;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.FwdDailyIntervalTask;
import com.syvotec.wozhuan3.domain.SendMailRequest;
import com.syvotec.wozhuan3.ui.vip.EditVIPActivity;
import com.syvotec.wozhuan3.utils.AppStateUtils;
import com.syvotec.wozhuan3.utils.LicenseUtils;
import com.syvotec.wozhuan3.utils.DailyForwarder;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.EventLogger;
import com.syvotec.wozhuan3.utils.NumberCallback;

public class EditFwdDailyActivity extends BaseSubActivity {

    private EditText emailInput;
    private EditText hourInput;
    private CheckBox dailyEnabledBox;
    private LinearLayout emailLayout;
    private LinearLayout hourLayout;
    /**
     * Shared by both send methods. Each send replaces it with a new dialog, and the callbacks
     * dismiss whichever dialog the field holds at that moment.
     */
    private ProgressDialog progressDialog;

    /**
     * Returns the trimmed address only when it is non-blank and StringUtils.isEmail accepts it,
     * and null otherwise. Callers therefore test the result with isBlank.
     */
    private String getEmailAddress() {
        String mail = emailInput.getText().toString().trim();
        if (StringUtils.isBlank(mail)) {
            return null;
        }
        if (!StringUtils.isEmail(mail)) {
            return null;
        }
        return mail;
    }

    /**
     * The email argument is only checked for blankness and is not passed to
     * DailyForwarder.buildAllRequest. A build that throws is logged and treated like a null
     * request, which shows the invalid-config toast without opening a dialog.
     */
    private void sendAllDailyMail(final String email) {
        if (StringUtils.isBlank(email)) {
            return;
        }
        SendMailRequest request = null;
        try {
            request = DailyForwarder.buildAllRequest(this);
        } catch (Exception e) {
            DebugLog.logError("", e);
        }

        if (request == null) {
            Toast.makeText(this, R.string.report_mail_all_config_invalid, Toast.LENGTH_LONG).show();
            return;
        }

        // The two true arguments make the dialog indeterminate and cancelable.
        progressDialog = ProgressDialog.show(this, getString(R.string.sending_mail), getString(R.string.sending_mail),
                true, true);

        new EmailSendTask(this, request, new NumberCallback() {
            @Override
            public void onResult(String message) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // On success, the current time in milliseconds is saved as
                // "DB_FWDDAILY_LASTTIME_ALL", a separate key from the daily report's
                // "DB_FWDDAILY_LASTTIME".
                SettingsStore.getInstance(EditFwdDailyActivity.this).putGroupString(
                        EditFwdDailyActivity.this,
                        "DB_FWDDAILY_MAP",
                        "DB_FWDDAILY_LASTTIME_ALL",
                        String.valueOf(System.currentTimeMillis())
                );
                Toast.makeText(EditFwdDailyActivity.this, getString(R.string.report_mail_all_sent),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNumber(String number) {
            }

            @Override
            public void onError(Exception e) {
                // Dismissal is wrapped so that a failure while dismissing still lets the error
                // toast appear with the exception's message.
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ignore) {
                    }
                }
                Toast.makeText(EditFwdDailyActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }).start();
    }

    /**
     * Follows the same flow as sendAllDailyMail, but uses DailyForwarder.buildDailyRequest, logs
     * an analytics event, writes the "DB_FWDDAILY_LASTTIME" key and shows its own toasts.
     */
    private void sendDailyMail(final String email) {
        if (StringUtils.isBlank(email)) {
            return;
        }
        SendMailRequest request = null;
        try {
            request = DailyForwarder.buildDailyRequest(this);
        } catch (Exception e) {
            DebugLog.logError("", e);
        }

        if (request == null) {
            Toast.makeText(this, R.string.report_mail_daily_config_invalid, Toast.LENGTH_LONG).show();
            return;
        }

        progressDialog = ProgressDialog.show(this, getString(R.string.sending_mail), getString(R.string.sending_mail),
                true, true);

        new EmailSendTask(this, request, new NumberCallback() {
            @Override
            public void onResult(final String message) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                EventLogger.logEvent(EditFwdDailyActivity.this, "emailDailyNowClicked");
                SettingsStore.getInstance(EditFwdDailyActivity.this).putGroupString(
                        EditFwdDailyActivity.this,
                        "DB_FWDDAILY_MAP",
                        "DB_FWDDAILY_LASTTIME",
                        String.valueOf(System.currentTimeMillis())
                );

                // The toasts are posted through runOnUiThread, so they run on the main thread
                // whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditFwdDailyActivity.this, getString(R.string.report_mail_report_sent),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onNumber(String number) {

            }

            @Override
            public void onError(final Exception e) {
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ignore) {

                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(EditFwdDailyActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }

    private void initViews() {
        dailyEnabledBox = findViewById(R.id.dailyEnabledBox);
        emailInput = findViewById(R.id.dailyEmailInput);
        hourInput = findViewById(R.id.hourInput);
        emailLayout = findViewById(R.id.emailLayout);
        hourLayout = findViewById(R.id.hourLayout);

        // Only the visibility of the rows follows the box as it changes. The box's value reaches
        // storage only through onSave.
        dailyEnabledBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                emailLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                hourLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // Runs after the listener is set, so checking the box during loading also fires the
        // listener. loadSettings sets the visibility itself as well.
        loadSettings();
    }

    private void loadSettings() {
        String status = SettingsStore.getInstance(this).getGroupString(this, "DB_FWDDAILY_MAP",
                "DB_FWDDAILY_SWITCH");
        // The switch counts as on only for a non-blank value that parses as true. Otherwise the
        // box keeps its layout state and both rows are hidden.
        if (StringUtils.isNotBlank(status) && Boolean.parseBoolean(status)) {
            dailyEnabledBox.setChecked(true);
            emailLayout.setVisibility(View.VISIBLE);
            hourLayout.setVisibility(View.VISIBLE);
        } else {
            emailLayout.setVisibility(View.GONE);
            hourLayout.setVisibility(View.GONE);
        }

        String email = SettingsStore.getInstance(this).getGroupString(this, "DB_FWDDAILY_MAP",
                "DB_FWDDAILY_EMAIL");
        if (StringUtils.isNotBlank(email)) {
            emailInput.setText(email);
        }

        // A negative hour from DailyForwarder leaves the hour field empty. Any value of 0 or more
        // is shown as digits.
        int hour = DailyForwarder.getDailyHour(this);
        if (hour >= 0) {
            hourInput.setText(String.valueOf(hour));
        }
    }

    /**
     * Cancels and re-sets the schedule through FwdDailyIntervalTask, using the application object
     * and the system AlarmManager.
     */
    private void scheduleDailyTask() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        new FwdDailyIntervalTask().cancelAndSet((App) this.getApplication(), this, am);
    }

    private RelativeLayout vipBanner;
    private TextView vipMessage;
    private TextView vipButton;

    /**
     * The banner views are looked up and shown only under this condition. Otherwise the three
     * fields stay null and the banner keeps its layout visibility.
     */
    public void initVipBanner() {
        if (AppStateUtils.isVipFeatureLimited(this) && !LicenseUtils.isVip(this)) {
            vipBanner = findViewById(R.id.vipBanner);
            vipBanner.setVisibility(View.VISIBLE);

            vipMessage = findViewById(R.id.vipMessage);
            vipMessage.setText(getString(R.string.vip_message));

            vipButton = findViewById(R.id.vipButton);
            vipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EditFwdDailyActivity.this, EditVIPActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_fwd_daily);
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.setting_daily_title));
        initViews();

        initVipBanner();
    }

    /**
     * Unlike onFwdDailyNow, this requires VIP regardless of isVipFeatureLimited; a non-VIP user
     * gets a dialog whose result 0 opens EditVIPActivity. It then validates the address and
     * refuses while DailyForwarder.isRecentlySentAll holds, formatting that message with the
     * literal 30. It sends only after the confirmation dialog returns 0.
     */
    public void onFwdAllNow(View view) {
        if (!LicenseUtils.isVip(this)) {
            DialogUtils.show(this, R.string.dialog_title_notice, R.string.message_buy_vip,
                    new DialogUtils.DialogCallback() {
                        @Override
                        public void onResult(int which) {
                            if (which == 0) {
                                Intent intent = new Intent(EditFwdDailyActivity.this, EditVIPActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        }
                    });
            return;
        }
        final String email = getEmailAddress();
        if (StringUtils.isBlank(email)) {
            Toast.makeText(this, R.string.report_mail_incorrect_email, Toast.LENGTH_LONG).show();
            return;
        }

        if (DailyForwarder.isRecentlySentAll(this)) {
            Toast.makeText(this, String.format(getString(R.string.report_mail_recent_send_error), String.valueOf(30)), Toast.LENGTH_LONG).show();
            return;
        }

        DialogUtils.show(this, R.string.dialog_title_notice, R.string.dialog_fwd_all_daily,
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        if (which == 0) {
                            sendAllDailyMail(email);
                        }
                    }
                });
    }

    /**
     * Checks run in this order: the address, then VIP only when features are limited, then the
     * throttle. The address is saved to the group before the throttle check, so an entered address
     * persists even when a recent check blocks the send. The throttle message is formatted with
     * the literal "2".
     */
    public void onFwdDailyNow(View view) {
        final String email = getEmailAddress();
        if (StringUtils.isBlank(email)) {
            Toast.makeText(this, R.string.report_mail_incorrect_email, Toast.LENGTH_LONG).show();
            return;
        }

        if (AppStateUtils.isVipFeatureLimited(getBaseContext()) && !LicenseUtils.isVip(getBaseContext())) {
            Toast.makeText(this, R.string.vip_message, Toast.LENGTH_LONG).show();
            return;
        }
        SettingsStore.getInstance(this).putGroupString(this, "DB_FWDDAILY_MAP",
                "DB_FWDDAILY_EMAIL", email);

        if (DailyForwarder.isRecentlyChecked(this)) {
            Toast.makeText(this, String.format(getString(R.string.report_mail_recent_send_error), "2"), Toast.LENGTH_LONG).show();
            return;
        }
        DialogUtils.show(this, R.string.dialog_title_notice, R.string.dialog_fwd_daily,
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        if (which == 0) {
                            sendDailyMail(email);
                        }
                    }
                });
    }

    /**
     * Opens the server's help page in any app that handles ACTION_VIEW. If startActivity throws,
     * for example when no app can handle the link, a toast is shown instead.
     */
    public void onHelp(View view) {
        Uri uri = Uri.parse(ServerUrls.getServer() + "?t=help_web");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.report_mail_help_page_not_found, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Validation runs in order: address, digits-only hour, then the range 0 to 23. For example,
     * "7" passes, "24" fails the range check and "7a" fails the digit check. Nothing is stored
     * unless all three pass.
     */
    public void onSave(View view) {
        String email = getEmailAddress();
        if (StringUtils.isBlank(email)) {
            Toast.makeText(this, R.string.report_mail_incorrect_email, Toast.LENGTH_LONG).show();
            return;
        }

        String hourStr = hourInput.getText().toString().trim();
        if (!StringUtils.isDigits(hourStr)) {
            Toast.makeText(this, R.string.report_mail_incorrect_time, Toast.LENGTH_LONG).show();
            return;
        }

        int hour = Integer.parseInt(hourStr);
        if (hour < 0 || hour > 23) {
            Toast.makeText(this, R.string.report_mail_incorrect_time_range, Toast.LENGTH_LONG).show();
            return;
        }

        boolean dailyEnabled = dailyEnabledBox.isChecked();

        // 保存设置
        SettingsStore.getInstance(this).putGroupString(this, "DB_FWDDAILY_MAP",
                "DB_FWDDAILY_SWITCH", String.valueOf(dailyEnabled));
        SettingsStore.getInstance(this).putGroupString(this, "DB_FWDDAILY_MAP",
                "DB_FWDDAILY_EMAIL", email);
        SettingsStore.getInstance(this).putGroupString(this, "DB_FWDDAILY_MAP",
                "DB_FWDDAILY_HOUR", String.valueOf(hour));

        Toast.makeText(this, R.string.toast_saved, Toast.LENGTH_LONG).show();

        EventLogger.logEventWithParam(this, "emailDailySaved", "switch", String.valueOf(dailyEnabled));

        // Runs on every successful save, whether the daily switch is on or off, and only after the
        // three values are stored.
        scheduleDailyTask();
        finish();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
