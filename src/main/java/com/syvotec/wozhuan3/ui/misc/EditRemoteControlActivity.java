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
        CheckBox switchCheckBox = findViewById(2131231173);
        switchCheckBox.setChecked(RemoteControlUtils.isSwitchOn(this));

        ((CheckBox) findViewById(2131231169))
                .setChecked(RemoteControlUtils.isAllEqual(this));
        ((CheckBox) findViewById(2131231170))
                .setChecked(RemoteControlUtils.isAllowNumber(this));

        TextView hintTextView1 = findViewById(2131232468);
        TextView hintTextView2 = findViewById(2131232467);
        // The hint strings carry HTML markup, rendered through Html.fromHtml.
        hintTextView1.setText(Html.fromHtml(String.format(getString(2131755095))));
        hintTextView2.setText(Html.fromHtml(String.format(getString(2131755094))));

        loadPassword();
    }

    private void loadPassword() {
        EditText pwdText = findViewById(2131231338);
        pwdText.setText(RemoteControlUtils.getPasswordOn(this));

    }

    @Override
    protected boolean isVipCheckRequired() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(2131427390);
        super.onCreate(savedInstanceState);

        loadSettings();

        setTitle(getString(2131756108));
    }

    public void onSaveRemoteControlSettings(View v) {
        EditText passwordText_ON = findViewById(2131231338);

        // This reads the same view as passwordText_ON, so password_OFF always equals password_ON.
        EditText passwordText_OFF = findViewById(2131231338);

        CheckBox switchCheckBox = findViewById(2131231173);
        CheckBox allEqualCheckBox = findViewById(2131231169);
        CheckBox allowNumberCheckBox = findViewById(2131231170);

        String password_ON = passwordText_ON.getText().toString().trim();
        String password_OFF = passwordText_OFF.getText().toString().trim();

        // Trimmed input that is blank or under 6 characters is rejected with a single message.
        // Nothing is saved.
        if (TextUtils2.isBlank(password_ON)
                || TextUtils2.isBlank(password_OFF)
                || password_ON.length()  < 6) {
            Toast.makeText(this, 2131755233,
                    Toast.LENGTH_LONG).show();
            return;
        }

        RemoteControlUtils.saveControlSettings(this, password_ON, password_OFF,
                switchCheckBox.isChecked(), allEqualCheckBox.isChecked(),
                allowNumberCheckBox.isChecked());

        Toast.makeText(this, 2131756591, Toast.LENGTH_LONG).show();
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
