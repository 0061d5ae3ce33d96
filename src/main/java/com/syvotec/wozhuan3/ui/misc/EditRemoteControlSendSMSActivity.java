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
        EditText pwdText = findViewById(R.id.et_remote_send_sms_passwd);
        pwdText.setText(RemoteControlUtils.getSendSmsPassword(this));
    }

    private void loadSmsSettings() {
        CheckBox smsStateCheckBox = findViewById(R.id.cb_remote_send_sms_switch);
        smsStateCheckBox.setChecked(RemoteControlUtils.isSendSmsSwitchOn(this));

        TextView hintTextView2 = findViewById(R.id.tv_remote_send_hint2);
        hintTextView2.setText(Html.fromHtml(String.format(getString(R.string.remote_send_sms_hint2))));
        TextView hintTextView1 = findViewById(R.id.tv_remote_send_hint1);
        hintTextView1.setText(Html.fromHtml(String.format(getString(R.string.remote_send_sms_hint1))));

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
        EditText callPasswordText = findViewById(R.id.et_remote_send_sms_passwd);
        String password = callPasswordText.getText().toString().trim();
        if (TextUtils2.isBlank(password)) {
            Toast.makeText(this, R.string.remote_pwd_empty, Toast.LENGTH_LONG).show();
            return;
        } else if (password.length() < 6) {
            Toast.makeText(this, R.string.remote_pwd_too_short, Toast.LENGTH_LONG).show();
            return;
        }

        boolean isCopied = ClipboardUtils.copyToClipboard(this, getString(R.string.remote_sms_example, password));
        Toast.makeText(this, isCopied?
                        R.string.copied_ok : R.string.copy_failed, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_remote_control_send_sms);
        super.onCreate(savedInstanceState);

        loadSmsSettings();

        setTitle(getString(R.string.remote_send_sms_title));
    }

    public void onSaveRemoteControlSendSmsSettings(View v) {
        EditText callPasswordText = findViewById(R.id.et_remote_send_sms_passwd);
        CheckBox smsStateCheckBox = findViewById(R.id.cb_remote_send_sms_switch);

        String password = callPasswordText.getText().toString().trim();

        // The password must be non-blank and at least 6 characters after trimming.
        if (TextUtils2.isBlank(password)) {
            Toast.makeText(this, R.string.remote_pwd_empty, Toast.LENGTH_LONG).show();
            return;
        }
        if (password.length() < 6) {
            Toast.makeText(this, R.string.remote_pwd_too_short, Toast.LENGTH_LONG).show();
            return;
        }
        RemoteControlUtils.saveSendSmsSettings(this, password, smsStateCheckBox.isChecked());
        // Signals the settings change so the new SMS password and switch take effect.
        AppConfigUtil.onSettingsChanged(this);

        Toast.makeText(this, R.string.settings_saved, Toast.LENGTH_LONG).show();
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
