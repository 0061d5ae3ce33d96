/*
 * Settings screen for how email forwarding is sent: through the cloud or locally, with a local
 * mode of SMTP or Google OAuth, plus a forward-by-text switch. onCreate binds the views, then
 * initOauthSettings selects a radio button from the stored local type. initCloudForwardSettings
 * mirrors the two stored switches and shows the SMTP section only while cloud forwarding is off.
 * onSaveMailSettings checks the chosen local mode and writes the switches and the local type to
 * SettingsStore. It then refreshes the app config and closes.
 */
package com.syvotec.wozhuan3.ui.email;

import app.config.ServerUrls;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.ui.misc.EditEmailQuotaActivity;
import com.syvotec.wozhuan3.ui.rule.EditSMTPActivity;
import com.syvotec.wozhuan3.utils.AppConfigUtil;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.EmailForwarder;

import app.gmail.GmailSender;

public class EditEmailActivity extends BaseSubActivity {

    /**
     * Visible only while the cloud check box is unchecked, since sending through the cloud does
     * not use local settings.
     */
    RelativeLayout smtpLayout;
    RadioGroup modeRadioGroup;
    RadioButton smtpRadio;
    RadioButton oauthRadio;
    TextView helpLabel;

    CheckBox cloudForwardCheck;
    TextView cloudHintText;
    TextView cloudQuotaText;
    CheckBox forwardByTextCheck;

    TextView oauthButton;
    TextView accountText;
    TextView signoutButton;
    /**
     * Holds the Google sign-in controls; shown while the OAuth radio button is checked.
     */
    LinearLayout oauthSettingsLayout;

    /**
     * Applies the stored cloud switch to the check box and the section visibility: checked hides
     * the SMTP section and shows the cloud hint and quota link.
     */
    private void initCloudForwardSettings() {
        boolean isFwdByCloud = EmailForwarder.isFwdByCloudSwitchOn(getBaseContext());

        if (isFwdByCloud) {
            cloudForwardCheck.setChecked(true);
            smtpLayout.setVisibility(View.GONE);
            cloudHintText.setVisibility(View.VISIBLE);
            cloudQuotaText.setVisibility(View.VISIBLE);
        } else {
            cloudForwardCheck.setChecked(false);
            smtpLayout.setVisibility(View.VISIBLE);
            cloudHintText.setVisibility(View.GONE);
            cloudQuotaText.setVisibility(View.GONE);
        }
        smtpLayout.setVisibility(cloudForwardCheck.isChecked() ? View.GONE : View.VISIBLE);
        // The listener is attached after setChecked, so the restore above does not fire it; it
        // keeps the three views in step on later toggles by the user.
        cloudForwardCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            smtpLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            cloudHintText.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            cloudQuotaText.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });

        // The text switch only sets the check box; its value is read back and written in
        // onSaveMailSettings.
        boolean isFwdByText= EmailForwarder.isFwdByTextSwitchOn(getBaseContext());

        if (isFwdByText) {
            forwardByTextCheck.setChecked(true);
        } else {
            forwardByTextCheck.setChecked(false);
        }
    }

    /**
     * A non-blank account name hides the OAuth button and shows the label and sign-out button; any
     * other result shows only the OAuth button.
     */
    private void refreshGoogleAccountView() {
        String signedInAccount = GmailSender.getSignedInAccount(this);
        DebugLog.recordDebugIfEnabled(this, "got google account:" + signedInAccount);
        if (TextUtils2.isNotBlank(signedInAccount)) {
            oauthButton.setVisibility(View.GONE);
            accountText.setVisibility(View.VISIBLE);
            signoutButton.setVisibility(View.VISIBLE);
            accountText.setText(String.format(getString(R.string.mail_signed_in_as), signedInAccount));
        } else {
            accountText.setVisibility(View.GONE);
            oauthButton.setVisibility(View.VISIBLE);
            signoutButton.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is registered before the stored value is applied, so checking oauthRadio from
     * the stored type also shows the OAuth section.
     */
    private void initOauthSettings() {
        oauthRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            oauthSettingsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });
        // Covers the case where oauthRadio is already checked by the layout, because the listener
        // fires only on a change.
        if (oauthRadio.isChecked()) {
            oauthSettingsLayout.setVisibility(View.VISIBLE);
        }

        // 0 = local SMTP, 1 = Google OAuth
        int oauthSetting = EmailForwarder.getFwdByLocalType(this);
        // Any stored value other than 0 or 1 leaves the radio buttons as the layout sets them.
        if (oauthSetting == 0) {
            smtpRadio.setChecked(true);
        } else if (oauthSetting == 1){
            oauthRadio.setChecked(true);
        }

        // The button is only hidden, not unchecked, so a stored type of 1 still leaves OAuth
        // selected and saved as 1.
        if (AppUtils.isAppChannelPrefixed(this)) {
            oauthRadio.setVisibility(View.GONE);
        }
    }

    /**
     * GmailSender handles the sign-in result before the account views are redrawn from it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GmailSender.handleSignInResult(this, requestCode, resultCode, data);
        refreshGoogleAccountView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClickGoogleOAuth(View view) {
        GmailSender.startSignIn(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_email);
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.manage_email_settings));
        smtpLayout = findViewById(R.id.smtpLayout);
        modeRadioGroup = findViewById(R.id.modeRadioGroup);
        smtpRadio = findViewById(R.id.smtp_radio);
        oauthRadio = findViewById(R.id.oauth_radio);
        helpLabel = findViewById(R.id.tv_email_desc);

        cloudForwardCheck = findViewById(R.id.cbEmailViaCloud);
        cloudHintText = findViewById(R.id.tvEmailViaCloudHint);
        cloudQuotaText = findViewById(R.id.tvViewEmailQuotaHint);

        forwardByTextCheck = findViewById(R.id.forwardByTextCheck);

        oauthButton = findViewById(R.id.btn_oauth_link);
        accountText = findViewById(R.id.tv_email_signed_in_label);
        signoutButton = findViewById(R.id.btn_sign_out);
        oauthSettingsLayout = findViewById(R.id.ll_oauth_signout);

        initOauthSettings();
        initCloudForwardSettings();
        if (AppUtils.isAppChannelPrefixed2(this)) {
            refreshGoogleAccountView();
        }

    }

    public void onClickGoogleSignout(View view) {
    }

    /**
     * Shows an alert with prompt_feature_in_solve; the callback ignores the button chosen.
     */
    public void onHelpCloudEmail(View view) {
        DialogUtils.showConfirm(this, R.string.title_dialog_alert, R.string.prompt_feature_in_solve, new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int which) {
            }
        });
    }

    /**
     * Builds the help address from ServerUrls.getServer() plus a query; when isAppChannelPrefixed2
     * is true a different path and query are used instead.
     */
    public void onHelpMail(View view) {
        Uri uri = Uri.parse(ServerUrls.getServer() + "?t=help_email");
        if (AppUtils.isAppChannelPrefixed2(this)) {
            uri = Uri.parse(ServerUrls.getServer() + "/en/?t=help_setup");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // With no app able to handle ACTION_VIEW, startActivity throws; the catch turns that into
        // a toast asking for a browser.
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.tips_app_pls_install_browser, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks run only when cloud forwarding is off: OAuth needs a signed-in account and SMTP needs
     * isSmtpConfigured. A failed check shows a dialog and returns before anything is written.
     */
    public void onSaveMailSettings(View view) {
        if (!cloudForwardCheck.isChecked()) {
            if (oauthRadio.isChecked()) {
                String signedInAccount = GmailSender.getSignedInAccount(this);
                if (TextUtils2.isBlank(signedInAccount)) {
                    DialogUtils.showConfirm(this, R.string.title_dialog_alert, R.string.prompt_empty_google_sign_in_account_saved, new DialogUtils.DialogCallback() {
                        @Override
                        public void onResult(int which) {
                        }
                    });
                    return;
                }
            }
            if (smtpRadio.isChecked()) {
                if (!EmailForwarder.isSmtpConfigured(this)) {
                    DialogUtils.showConfirm(this, R.string.title_dialog_alert, R.string.mail_settings_not_configured, new DialogUtils.DialogCallback() {
                        @Override
                        public void onResult(int which) {
                            // A which value of 0 opens the SMTP editor so the missing settings can
                            // be entered; settings stay unsaved either way.
                            if (which == 0) {
                                onSetSMTP(null);
                            }
                        }
                    });
                    return;
                }
            }
        }
        // Both switches are stored as the strings "true" or "false" under these keys.
        SettingsStore.getInstance(this).putString(this, "DB_EMAIL_FWDBYCLOUD_SWITCH", String.valueOf(cloudForwardCheck.isChecked()));
        SettingsStore.getInstance(this).putString(this, "DB_EMAIL_FWDBYTEXT_SWITCH", String.valueOf(forwardByTextCheck.isChecked()));
        // With cloud forwarding on, the previously stored local type is kept unchanged.
        if (!cloudForwardCheck.isChecked()) {
            // Writes 1 for OAuth and 0 otherwise, the same mapping initOauthSettings reads back.
            EmailForwarder.setFwdByLocalType(this, oauthRadio.isChecked() ? 1 : 0);
        }
        // The app config is refreshed only after every write above, so it sees the new values.
        AppConfigUtil.refreshAppConfig(this);
        Toast.makeText(this, R.string.tips_email_settings_saved_success, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Also called with a null view from the save dialog; the view argument is not used.
     */
    public void onSetSMTP(View view) {
        startActivity(new Intent(this, EditSMTPActivity.class));
    }

    /**
     * Opens the quota screen with a slide-in animation.
     */
    public void onViewEmailQuota(View view) {
        startActivity(new Intent(this, EditEmailQuotaActivity.class));
        overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
    }

    @Override
    protected int getToolbarId() {
        // Tells BaseSubActivity which view in this layout is the toolbar.
        return R.id.toolbar;
    }
}
