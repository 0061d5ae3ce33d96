/*
 * Shows whether a Google account is signed in for sending mail and lets the user start that
 * sign-in. onCreate binds the views, hides the sign-out row when AppUtils.isAppChannelPrefixed is
 * true, and fills the account views only when AppUtils.isAppChannelPrefixed2 is true. After
 * sign-in, onActivityResult passes the result to GmailSender and then redraws the account views.
 * Saving stores nothing on this screen: it shows a toast and closes.
 */
package com.syvotec.wozhuan3.ui.email;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.DebugLog;

import app.gmail.GmailSender;

public class EditConnectCrossDeviceActivity extends BaseSubActivity {

    RelativeLayout containerLayout;
    TextView oauthButton;
    TextView accountText;
    TextView signoutButton;
    LinearLayout signoutLayout;

    /**
     * Hides the whole sign-out row when isAppChannelPrefixed is true; nothing later in this class
     * makes it visible again.
     */
    private void hideSignoutIfNeeded() {
        if (AppUtils.isAppChannelPrefixed(this)) {
            signoutLayout.setVisibility(View.GONE);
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
            // The account name fills the placeholder of the mail_signed_in_as format string.
            accountText.setText(String.format(getString(R.string.mail_signed_in_as), signedInAccount));
        } else {
            accountText.setVisibility(View.GONE);
            oauthButton.setVisibility(View.VISIBLE);
            signoutButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GmailSender handles the result first, so the refresh that follows reads the account
        // state after the sign-in has been processed.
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
        // The layout is set before super.onCreate, so the content view already exists while the
        // base class runs; getToolbarId names the toolbar inside this layout.
        setContentView(R.layout.activity_edit_cd);
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.connect_cross_device));
        containerLayout = findViewById(R.id.containerLayout);
        oauthButton = findViewById(R.id.btn_oauth_link);
        accountText = findViewById(R.id.tv_email_signed_in_label);
        signoutButton = findViewById(R.id.btn_sign_out);
        signoutLayout = findViewById(R.id.ll_oauth_signout);

        hideSignoutIfNeeded();
        // When this is false, the OAuth button, label and sign-out button keep the visibility the
        // layout gives them.
        if (AppUtils.isAppChannelPrefixed2(this)) {
            refreshGoogleAccountView();
        }

    }

    public void onClickGoogleSignout(View view) {
    }

    /**
     * Only confirms and closes; the sign-in itself is already recorded through GmailSender.
     */
    public void onSaveMailSettings(View view) {
        Toast.makeText(this, R.string.tips_gmail_settings_saved_success, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected int getToolbarId() {
        // Tells BaseSubActivity which view in this layout is the toolbar.
        return R.id.toolbar;
    }
}
