package com.syvotec.wozhuan3.ui.misc;

import app.callback.ActivityFilter;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.EventLogger;
import com.syvotec.wozhuan3.utils.PermissionChecker;
import com.syvotec.wozhuan3.utils.RemoteControlUtils;

/**
 * Remote control settings: a master switch, two option checkboxes and a password. Requires the VIP
 * check and PermissionChecker access.
 */
public class EditRemoteControlActivity extends BaseSubActivity {
    private void loadSettings() {
        CheckBox switchCheckBox = findViewById(R.id.cb_remote_control_switch);
        switchCheckBox.setChecked(RemoteControlUtils.isSwitchOn(this));

        ((CheckBox) findViewById(R.id.cb_remote_control_all_equal))
                .setChecked(RemoteControlUtils.isAllEqual(this));
        ((CheckBox) findViewById(R.id.cb_remote_control_allow_number))
                .setChecked(RemoteControlUtils.isAllowNumber(this));

        TextView hintTextView1 = findViewById(R.id.tv_remote_control_hint1);
        TextView hintTextView2 = findViewById(R.id.tv_remote_control_hint2);
        // The hint strings carry HTML markup, rendered through Html.fromHtml.
        hintTextView1.setText(Html.fromHtml(String.format(getString(R.string.remote_control_hint1))));
        hintTextView2.setText(Html.fromHtml(String.format(getString(R.string.remote_control_hint2))));

        loadPassword();
    }

    private void loadPassword() {
        EditText pwdText = findViewById(R.id.et_remote_control_passwd);
        pwdText.setText(RemoteControlUtils.getPasswordOn(this));

    }

    @Override
    protected boolean isVipCheckRequired() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_remote_control);
        super.onCreate(savedInstanceState);

        loadSettings();

        setTitle(getString(R.string.remote_control_title));
    }

    public void onSaveRemoteControlSettings(View v) {
        EditText passwordText_ON = findViewById(R.id.et_remote_control_passwd);

        // This reads the same view as passwordText_ON, so password_OFF always equals password_ON.
        EditText passwordText_OFF = findViewById(R.id.et_remote_control_passwd);

        CheckBox switchCheckBox = findViewById(R.id.cb_remote_control_switch);
        CheckBox allEqualCheckBox = findViewById(R.id.cb_remote_control_all_equal);
        CheckBox allowNumberCheckBox = findViewById(R.id.cb_remote_control_allow_number);

        String password_ON = passwordText_ON.getText().toString().trim();
        String password_OFF = passwordText_OFF.getText().toString().trim();

        // Trimmed input that is blank or under 6 characters is rejected with a single message.
        // Nothing is saved.
        if (TextUtils2.isBlank(password_ON)
                || TextUtils2.isBlank(password_OFF)
                || password_ON.length()  < 6) {
            Toast.makeText(this, R.string.remote_control_pwd_invalid,
                    Toast.LENGTH_LONG).show();
            return;
        }

        RemoteControlUtils.saveControlSettings(this, password_ON, password_OFF,
                switchCheckBox.isChecked(), allEqualCheckBox.isChecked(),
                allowNumberCheckBox.isChecked());

        Toast.makeText(this, R.string.settings_saved, Toast.LENGTH_LONG).show();
        // The logged event records only the switch state.
        EventLogger.logEventWithParam(this, "remoteControlSaved",
                "switch", String.valueOf(switchCheckBox.isChecked()));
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
