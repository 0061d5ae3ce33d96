package com.syvotec.wozhuan3.ui.misc;

import android.Manifest;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.ActivityFilter;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.PermissionUtils;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.AppConfigUtil;
import com.syvotec.wozhuan3.utils.PermissionChecker;
import com.syvotec.wozhuan3.utils.RemoteControlUtils;
import com.syvotec.wozhuan3.utils.TestMessageFactory;

/**
 * Remote "send call" settings. CALL_PHONE is required, and the service is started once permission
 * is granted.
 */
public class EditRemoteControlSendCallActivity extends BaseSubActivity {
    private void loadCallState() {
        CheckBox callStateCheckBox = findViewById(R.id.cb_remote_send_call_switch);
        callStateCheckBox.setChecked(RemoteControlUtils.isSendCallSwitchOn(this));

        TextView hintTextView1 = findViewById(R.id.tv_remote_send_hint1);
        TextView hintTextView2 = findViewById(R.id.tv_remote_send_hint2);
        hintTextView1.setText(Html.fromHtml(String.format(getString(R.string.remote_send_call_hint1))));
        hintTextView2.setText(Html.fromHtml(String.format(getString(R.string.remote_send_call_hint2))));

        loadCallCode();
    }

    private void loadCallCode() {
        EditText pwdText = findViewById(R.id.et_remote_send_call_passwd);
        pwdText.setText(RemoteControlUtils.getSendCallPassword(this));
    }

    /**
     * The test runs only with the switch checked and a non-blank password. Unlike saving, it
     * applies no length check.
     */
    private void sendCallTest() {
        EditText callPasswordText = findViewById(R.id.et_remote_send_call_passwd);
        CheckBox checkBox = findViewById(R.id.cb_remote_send_call_switch);

        if (!checkBox.isChecked()) {
            Toast.makeText(getApplicationContext(), R.string.enable_switch_before_test, Toast.LENGTH_LONG).show();
            return;
        }

        String password = callPasswordText.getText().toString().trim();

        if (TextUtils2.isBlank(password)) {
            Toast.makeText(getApplicationContext(), R.string.remote_pwd_empty, Toast.LENGTH_LONG).show();
            return;
        }

        // simulate an incoming remote-control SMS from a fake sender
        TestMessageFactory.sendRawSms(this,
                "111111111",
                "sms_call" + '@' + '@' + '@' + password + '@'+ '@' + '@' +
                "*#06#", (App) getApplication());
    }

    @Override
    protected boolean isVipCheckRequired() {
        return true;
    }

    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        // Starts the service only after the base class has handled the grant.
        App.startServiceIfAllowed(this);
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.CALL_PHONE};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_remote_control_send_call);
        super.onCreate(savedInstanceState);

        loadCallState();

        setTitle(getString(R.string.remote_send_call_title));
    }

    public void onSaveRemoteControlSendCallSettings(View v) {
        EditText callPasswordText = findViewById(R.id.et_remote_send_call_passwd);
        CheckBox callStateCheckBox = findViewById(R.id.cb_remote_send_call_switch);

        String password = callPasswordText.getText().toString().trim();

        // Trimmed input that is blank or under 6 characters is rejected before any permission
        // request.
        if (TextUtils2.isBlank(password)) {
            Toast.makeText(getApplicationContext(), R.string.remote_pwd_empty, Toast.LENGTH_LONG).show();
            return;
        }
        if (password.length() < 6) {
            Toast.makeText(getApplicationContext(), R.string.remote_pwd_too_short, Toast.LENGTH_LONG).show();
            return;
        }
        // If READ_PHONE_STATE is not held right after the request, nothing is saved and the user
        // has to save again.
        PermissionUtils.requestPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (!PermissionUtils.hasAllPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE})) {
            Toast.makeText(getApplicationContext(), R.string.phone_state_denied, Toast.LENGTH_LONG).show();
            return;
        }
        RemoteControlUtils.saveSendCallSettings(this, password, callStateCheckBox.isChecked());
        AppConfigUtil.onSettingsChanged(this);

        Toast.makeText(getApplicationContext(), R.string.settings_saved, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * The test message goes out only after confirmation with choice 0.
     */
    public void onTestRemoteControlSendCallSettings(View v) {
        DialogUtils.showConfirmDialog(this, R.string.dialog_title_prompt, R.string.confirm_send_test_call,
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        if (which == 0) {
                            sendCallTest();
                        }
                    }
                });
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
