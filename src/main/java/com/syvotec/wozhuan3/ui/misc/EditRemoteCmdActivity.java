package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.AppConfigUtil;
import com.syvotec.wozhuan3.utils.BroadcastUtils;
import com.syvotec.wozhuan3.utils.PermissionChecker;
import com.syvotec.wozhuan3.utils.RemoteReplyUtils;
import com.syvotec.wozhuan3.utils.WebForwarder;

import app.callback.ActivityFilter;

/**
 * Remote reply settings. Requires the VIP check and PermissionChecker access.
 */
public class EditRemoteCmdActivity extends BaseSubActivity {

    private void loadReplyText() {
        EditText pwdText = findViewById(R.id.et_remote_reply_passwd);
        pwdText.setText(RemoteReplyUtils.getReplyPassword(this));
    }

    private void setupViews() {
        CheckBox switchCheckBox = findViewById(R.id.cb_remote_reply_switch);
        switchCheckBox.setChecked(RemoteReplyUtils.isReplySwitchOn(this));
        switchCheckBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Only switching on is checked. If a web user name exists nothing happens;
                        // otherwise a dialog offers to open the web settings. The box stays
                        // checked either way.
                        if (b) {
                            String userName = WebForwarder.getWebUserName(EditRemoteCmdActivity.this);
                            if(!TextUtils2.isBlank(userName)) {
                                return;
                            }
                            // web forwarding is not set up yet: offer to open its settings
                            DialogUtils.showConfirmDialog(EditRemoteCmdActivity.this,
                                    R.string.dialog_title_prompt, R.string.confirm_open_web_settings,
                                    new DialogUtils.DialogCallback() {
                                        @Override
                                        public void onResult(int which) {
                                            // Choice 0 opens EditWebActivity; any other choice
                                            // does nothing.
                                            if (which == 0) {
                                                Intent intent = new Intent(getBaseContext(), EditWebActivity.class);
                                                startActivity(intent);
                                                overridePendingTransition(2130772001, 2130772006);
                                            }
                                        }});
                        }
                    }
                });

        loadReplyText();
    }

    @Override
    protected boolean isVipCheckRequired() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_remote_cmd);
        super.onCreate(savedInstanceState);

        setupViews();

        setTitle(getString(R.string.remote_cmd_title));
    }

    public void onSaveRemoteReplySettings(View v) {
        EditText passwordText = findViewById(R.id.et_remote_reply_passwd);
        CheckBox switchCheckBox = findViewById(R.id.cb_remote_reply_switch);

        // The password is trimmed first, so "  abc12 " becomes "abc12" (5 characters) and is
        // rejected by the length rule. Blank input is rejected before anything is saved.
        String password = passwordText.getText().toString().trim();

        if (TextUtils2.isBlank(password)) {
            Toast.makeText(getApplicationContext(), R.string.remote_reply_pwd_empty,
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (password.length() < 6) {
            Toast.makeText(getApplicationContext(), R.string.remote_reply_pwd_too_short,
                    Toast.LENGTH_LONG).show();
            return;
        }
        RemoteReplyUtils.saveReplySettings(this, password, switchCheckBox.isChecked());

        boolean checked = switchCheckBox.isChecked();
        // After saving, signal the settings change and broadcast NET_CONFIG_CHANGED so listeners
        // reload the reply settings.
        AppConfigUtil.onSettingsChanged(this);

        BroadcastUtils.sendBroadcast(this, "com.example.wozhuan3.NET_CONFIG_CHANGED");

        Toast.makeText(getApplicationContext(), R.string.settings_saved, Toast.LENGTH_LONG).show();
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
