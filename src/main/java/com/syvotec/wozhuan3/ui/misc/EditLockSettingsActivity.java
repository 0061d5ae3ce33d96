package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import app.callback.ActivityFilter;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.utils.EventLogger;
import com.syvotec.wozhuan3.utils.PermissionChecker;

public class EditLockSettingsActivity extends BaseSubActivity {

    @Override
    protected ActivityFilter getAccessChecker() {
        return PermissionChecker.getInstance();
    }

    @Override
    protected boolean isVipCheckRequired() {
        return true;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_normal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_lock_settings);
        super.onCreate(savedInstanceState);
        setupLockViews();
        setTitle(getString(R.string.edit_lock_setting));
    }

    private void setupLockViews() {
        CheckBox switchView = findViewById(R.id.lock_switch);
        loadLockSwitch(switchView);

        CompoundButton pwdCheckView = findViewById(R.id.cb_pwd);
        EditText pwdView = findViewById(R.id.et_passwd);
        pwdCheckView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    pwdView.setInputType(InputType.TYPE_CLASS_TEXT);
                } else{
                    pwdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        loadLockFields();
    }

    private void loadLockSwitch(CheckBox autoSwitchView) {
        String lockSwitchStatus = SettingsStore.getInstance(this).getValue(this, "DB_LOCK_SWITCH");
        if (lockSwitchStatus != null && lockSwitchStatus.equals("true")) {
            autoSwitchView.setChecked(true);
        }
    }

    private void loadLockFields() {
        EditText pwdView = findViewById(R.id.et_passwd);
        EditText emailView = findViewById(R.id.et_email);
        EditText phoneView = findViewById(R.id.et_telephone);
        pwdView.setText(SettingsStore.getInstance(this).getMapValue(this, "DB_LOCK_SETTINGS_MAP", "passwd"));
        emailView.setText(SettingsStore.getInstance(this).getMapValue(this, "DB_LOCK_SETTINGS_MAP", "email"));
        phoneView.setText(SettingsStore.getInstance(this).getMapValue(this, "DB_LOCK_SETTINGS_MAP", "phone"));
    }

    public void onSaveLockSettings(View v) {
        EditText pwdView = findViewById(R.id.et_passwd);
        CompoundButton switchView = findViewById(R.id.lock_switch);
        String pwd = pwdView.getText().toString();
        if (pwd == null || pwd.trim().length() < 4) {
            Toast.makeText(this, R.string.input_lock_pwd_tip, Toast.LENGTH_LONG).show();
            return;
        }

        EditText emailView = findViewById(R.id.et_email);
        EditText telephoneView = findViewById(R.id.et_telephone);
        String email = emailView.getText().toString();
        String telephone = telephoneView.getText().toString();
        // 邮箱和手机号至少填写一个
        if (TextUtils2.isBlank(email)) {
            if (TextUtils2.isBlank(telephone)) {
                Toast.makeText(this, R.string.lock_lbl_phone_tip, Toast.LENGTH_LONG).show();
                return;
            }
        }

        SettingsStore.getInstance(this).setValue(this, "DB_LOCK_SWITCH", String.valueOf(switchView.isChecked()));
        SettingsStore.getInstance(this).setMapValue(this, "DB_LOCK_SETTINGS_MAP", "passwd", pwd);
        SettingsStore.getInstance(this).setMapValue(this, "DB_LOCK_SETTINGS_MAP", "email", email);
        SettingsStore.getInstance(this).setMapValue(this, "DB_LOCK_SETTINGS_MAP", "phone", telephone);
        Toast.makeText(this, R.string.lock_config_saved, Toast.LENGTH_LONG).show();
        EventLogger.logEventWithParam(this, "lockSaved",
                "switch", String.valueOf(switchView.isChecked()));
        finish();
    }
}
