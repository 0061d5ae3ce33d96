package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.ActivityFilter;

import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.utils.ClipboardUtils;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.AppConfigUtil;
import com.syvotec.wozhuan3.utils.PermissionChecker;
import com.syvotec.wozhuan3.utils.RemoteControlUtils;

/**
 * Remote "send SMS" settings. Requires the VIP check and PermissionChecker access.
 */
public class EditRemoteControlSendSMSActivity extends BaseSubActivity {

    private void loadSmsText() {
        EditText pwdText = findViewById(2131231340);
        pwdText.setText(RemoteControlUtils.getSendSmsPassword(this));
    }

    private void loadSmsSettings() {
        CheckBox smsStateCheckBox = findViewById(2131231172);
        smsStateCheckBox.setChecked(RemoteControlUtils.isSendSmsSwitchOn(this));

        TextView hintTextView2 = findViewById(2131232484);
        hintTextView2.setText(Html.fromHtml(String.format(getString(2131755091))));
        TextView hintTextView1 = findViewById(2131232485);
        hintTextView1.setText(Html.fromHtml(String.format(getString(2131755092))));

        loadSmsText();
    }

    @Override
    protected boolean isVipCheckRequired() {
        return true;
    }

    /**
     * Copies example SMS text built from the trimmed password into the clipboard. Blank or short
     * passwords are rejected by the same rules as saving, and the toast reports whether the copy
     * worked.
     */
    public void onCopyRemoteControlSmsExample(View v) {
        EditText callPasswordText = findViewById(2131231340);
        String password = callPasswordText.getText().toString().trim();
        if (TextUtils2.isBlank(password)) {
            Toast.makeText(this, 2131755236, Toast.LENGTH_LONG).show();
            return;
        } else if (password.length() < 6) {
            Toast.makeText(this, 2131755235, Toast.LENGTH_LONG).show();
            return;
        }

        boolean isCopied = ClipboardUtils.copyToClipboard(this, getString(2131756476, password));
        Toast.makeText(this, isCopied?
                        2131755461 : 2131755462, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(2131427389);
        super.onCreate(savedInstanceState);

        loadSmsSettings();

        setTitle(getString(2131756110));
    }

    public void onSaveRemoteControlSendSmsSettings(View v) {
        EditText callPasswordText = findViewById(2131231340);
        CheckBox smsStateCheckBox = findViewById(2131231172);

        String password = callPasswordText.getText().toString().trim();

        // The password must be non-blank and at least 6 characters after trimming.
        if (TextUtils2.isBlank(password)) {
            Toast.makeText(this, 2131755236, Toast.LENGTH_LONG).show();
            return;
        }
        if (password.length() < 6) {
            Toast.makeText(this, 2131755235, Toast.LENGTH_LONG).show();
            return;
        }
        RemoteControlUtils.saveSendSmsSettings(this, password, smsStateCheckBox.isChecked());
        // Signals the settings change so the new SMS password and switch take effect.
        AppConfigUtil.onSettingsChanged(this);

        Toast.makeText(this, 2131756591, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected ActivityFilter getAccessChecker() {
        return PermissionChecker.getInstance();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
