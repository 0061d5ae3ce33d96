package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.domain.TimingConfig;
import com.brirodor.base.domain.TimingRepeatType;
import com.brirodor.base.utils.TextUtils2;
import com.brirodor.base.utils.LowBatteryAlarmScheduler;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.utils.AppConfigUtil;
import com.syvotec.wozhuan3.utils.LowBatteryNotifier;
import com.syvotec.wozhuan3.utils.PermissionGuard;

public class EditLowBatteryFwdSettingsActivity extends MyBaseTargetsActivity{

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_normal;
    }

    EditText rateInput = null;
    EditText nameInput = null;
    EditText intervalInput = null;
    CheckBox forwardSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_low_battery_fwd_settings);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.low_battery_setting_title));
        loadBatterySettings();
    }

    private void loadBatterySettings() {
        // 电量
        rateInput = findViewById(R.id.et_low_battery_rate);
        String rate = SettingsStore.getInstance(this).getValue(this, "DB_LOW_BATTERY_RATE");
        if (TextUtils2.isNotBlank(rate)) {
            rateInput.setText(rate);
        } else {
            SettingsStore.getInstance(this).setValue(this, "DB_LOW_BATTERY_RATE", "15");
            rateInput.setText("15");
        }

        // 远程名称
        nameInput = findViewById(R.id.et_target_name);
        String name = SettingsStore.getInstance(this).getValue(this, "DB_LOW_BATTERY_NAME");
        if (TextUtils2.isNotBlank(name)) {
            nameInput.setText(name);
        }

        // 间隔时间
        intervalInput = findViewById(R.id.et_interval);
        String interval = SettingsStore.getInstance(this).getValue(this, "DB_LOW_BATTERY_INTERVAL");
        if (TextUtils2.isNotBlank(interval)) {
            intervalInput.setText(interval);
        }

        // 目标对象
        targetsHelper.bindViews(this, R.id.cb_select_all_target_objects_low_battery);
        IncludeTargetsBean targets = LowBatteryNotifier.getLowBatteryTargets(this);
        if (targets != null) {
            targetsHelper.loadFromBean(targets);
        }

        loadForwardSwitch();
    }

    private void loadForwardSwitch() {
        forwardSwitch = findViewById(R.id.cb_fwd_low_battery);
        if (forwardSwitch != null) {
            String switchStr = SettingsStore.getInstance(this).getValue(this, "LOW_BATTERY_FWD_SWITCH");
            boolean fwd = false;
            if (switchStr == null) {
                switchStr = "false";
            }
            fwd = Boolean.parseBoolean(switchStr);
            forwardSwitch.setChecked(fwd);
        }

        if (App.isAppDisabled(this)) {
            forwardSwitch.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onSaveFwdLowBatterySettings(View v) {
        // 检查是否已选择转发目标
        if (!targetsHelper.validateInputs()) {
            Toast.makeText(this, R.string.low_target_objects_null_tip, Toast.LENGTH_LONG).show();
            return;
        }

        String rate = rateInput.getText().toString().trim();
        if (TextUtils2.isBlank(rate) || !TextUtils2.isDigits(rate)) {
            Toast.makeText(this, R.string.low_battery_tip, Toast.LENGTH_LONG).show();
            return;
        }
        int iRate = Integer.parseInt(rate);
        if (iRate <= 0 || iRate >= 100) {
            Toast.makeText(this, R.string.low_battery_tip, Toast.LENGTH_LONG).show();
            return;
        }
        SettingsStore.getInstance(this).setValue(this, "DB_LOW_BATTERY_RATE", rate);

        SettingsStore.getInstance(this).setValue(this, "LOW_BATTERY_FWD_SWITCH", String.valueOf(forwardSwitch.isChecked()));

        if (nameInput.getText().toString() != null && nameInput.getText().toString().length() > 0) {
            String name = nameInput.getText().toString();
            SettingsStore.getInstance(this).setValue(this, "DB_LOW_BATTERY_NAME", name);
        }

        String interval = "";
        if (intervalInput.getText().toString() != null && intervalInput.getText().toString().length() > 0) {
            interval = intervalInput.getText().toString();
            try {
                int iInterval = Integer.parseInt(interval);
                if (iInterval < 5) {
                    Toast.makeText(this, R.string.target_interval_tip, Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception ex) {
                Toast.makeText(this, R.string.target_interval_tip, Toast.LENGTH_LONG).show();
                return;
            }
            SettingsStore.getInstance(this).setValue(this, "DB_LOW_BATTERY_INTERVAL", interval);
        }

            if (forwardSwitch.isChecked()) {
                // 如果设置开启"低电量提醒"功能，则需要开启alarm manager定时任务(如果已经存在就不需要新建了)
                TimingConfig timingConfig = LowBatteryAlarmScheduler.loadRule(this);
                if (timingConfig == null) {
                    if (interval.length() == 0) {
                        Toast.makeText(this, R.string.target_interval_tip, Toast.LENGTH_LONG).show();
                        return;
                    }
                    timingConfig = LowBatteryAlarmScheduler.createRule(this, TimingRepeatType.byMin, Integer.parseInt(interval));
                } else if (interval.length() > 0) {
                    timingConfig.setInterval(Integer.parseInt(interval));
                }
                timingConfig.setEnabled(true);
                if (LowBatteryAlarmScheduler.storeRule(this, timingConfig)) {
                    LowBatteryAlarmScheduler.scheduleRule(this, timingConfig);
                }



            } else {
                // 如果设置关闭低电量提醒的话，则需要查看alarm manager对象是否存在，如果有则关闭
                TimingConfig timingConfig = LowBatteryAlarmScheduler.loadRule(this);
                if (timingConfig != null) {
                    timingConfig.setEnabled(false);
                    LowBatteryAlarmScheduler.saveRule(this, timingConfig);
                    LowBatteryAlarmScheduler.scheduleRule(this, timingConfig);
                }
            }

        // 持久化后台所有目标对象状态
        LowBatteryNotifier.storeLowBatteryTargets(this, targetsHelper.buildTargetsBean());
        AppConfigUtil.refreshConfig(this);

        Toast.makeText(this, R.string.low_battery_settings_saved_tip, Toast.LENGTH_LONG).show();

        PermissionGuard.confirmAndRun(this, forwardSwitch.isChecked(), R.string.forward_status_on_warning,
                new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
