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
        EditText pwdText = findViewById(2131231341);
        pwdText.setText(RemoteReplyUtils.getReplyPassword(this));
    }

    private void setupViews() {
        CheckBox switchCheckBox = findViewById(2131231174);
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
                                    2131755437, 2131755421,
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
        setContentView(2131427391);
        super.onCreate(savedInstanceState);

        setupViews();

        setTitle(getString(2131756111));
    }

    public void onSaveRemoteReplySettings(View v) {
        EditText passwordText = findViewById(2131231341);
        CheckBox switchCheckBox = findViewById(2131231174);

        // The password is trimmed first, so "  abc12 " becomes "abc12" (5 characters) and is
        // rejected by the length rule. Blank input is rejected before anything is saved.
        String password = passwordText.getText().toString().trim();

        if (TextUtils2.isBlank(password)) {
            Toast.makeText(getApplicationContext(), 2131755237,
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (password.length() < 6) {
            Toast.makeText(getApplicationContext(), 2131755238,
                    Toast.LENGTH_LONG).show();
            return;
        }
        RemoteReplyUtils.saveReplySettings(this, password, switchCheckBox.isChecked());

        boolean checked = switchCheckBox.isChecked();
        // After saving, signal the settings change and broadcast NET_CONFIG_CHANGED so listeners
        // reload the reply settings.
        AppConfigUtil.onSettingsChanged(this);

        BroadcastUtils.sendBroadcast(this, "com.example.wozhuan3.NET_CONFIG_CHANGED");

        Toast.makeText(getApplicationContext(), 2131756591, Toast.LENGTH_LONG).show();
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
