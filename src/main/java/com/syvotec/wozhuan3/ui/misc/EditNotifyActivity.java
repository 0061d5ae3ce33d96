package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.AppLog;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.utils.CoreServiceHelper;
import com.syvotec.wozhuan3.utils.SilentModeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Notification settings screen. Each checkbox shows its stored value on create, and its onSwitch*
 * click handler writes the new value back.
 */
public class EditNotifyActivity extends BaseSubActivity {
    Spinner notifyMethodSpinner;

    private void loadNotifyState() {
        CheckBox checkBox = findViewById(R.id.cb_fgs_consent);
        if (checkBox != null) {
            checkBox.setChecked(SilentModeUtils.isSilentMode(this));
        }
    }

    private void setupNotifyMethodSpinner() {
        // A null value means nothing is stored yet; the spinner then shows the first option.
        String currentNotifyMethod = SettingsStore.getInstance(this).getValue(this, "notify_method");
        notifyMethodSpinner = findViewById(R.id.sp_notify_method);
        List<String> options = new ArrayList<>();
        options.add(getString(R.string.notify_method_notification));
        options.add(getString(R.string.notify_method_none));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        notifyMethodSpinner.setAdapter(adapter);
        // Spinner positions map to stored values as 0 = "notif" and 1 = "none", in the order the
        // options were added above. Any other stored string leaves the spinner at its default
        // selection.
        if (currentNotifyMethod == null) {
            notifyMethodSpinner.setSelection(0);
        } else {
            if(currentNotifyMethod.equals("notif")) {
                notifyMethodSpinner.setSelection(0);
            }
            if(currentNotifyMethod.equals("none")) {
                notifyMethodSpinner.setSelection(1);
            }
        }

        // A Spinner can report the initial selection once it is laid out, so the shown value may
        // be written back when the screen opens. Positions must match the mapping above.
        notifyMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == 1) {
                    SettingsStore.getInstance(EditNotifyActivity.this).setValue(EditNotifyActivity.this, "notify_method", "none");
                } else
                if(position == 0) {
                    SettingsStore.getInstance(EditNotifyActivity.this).setValue(EditNotifyActivity.this, "notify_method", "notif");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Only the exact string "true" shows as checked; null or any other value shows unchecked. The
     * two load methods below follow the same rule.
     */
    private void loadSmsOngoingState() {
        CheckBox checkBox = findViewById(R.id.cb_sms_fwd_ongoing_state);
        if (checkBox != null) {
            String currentState = SettingsStore.getInstance(getBaseContext())
                    .getValue(this, "FWDSMS_ONGOING_STATE");
            checkBox.setChecked(currentState != null && currentState.equals("true"));
        }
    }

    private void loadSmsFwdState() {
        CheckBox checkBox = findViewById(R.id.cb_sms_fwd_state);
        if (checkBox != null) {
            String currentState = SettingsStore.getInstance(getBaseContext())
                    .getValue(this, "NOTIFY_FWDSMS_STATE");
            checkBox.setChecked(currentState != null && currentState.equals("true"));
        }
    }

    private void loadVibrateState() {
        CheckBox checkBox = findViewById(R.id.cb_vibrate);
        if (checkBox != null) {
            String vibrateStateStr = SettingsStore.getInstance(getBaseContext())
                    .getValue(this, "notify_vibrate");
            checkBox.setChecked(vibrateStateStr != null && vibrateStateStr.equals("true"));
        }
    }

    /**
     * Sends a local broadcast so in-process listeners hear about the ongoing-state change. The
     * action name is also used as the extra key. Any failure is swallowed, so toggling the box
     * never fails because of the broadcast.
     */
    private void broadcastOngoingState(boolean state) {
        try {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
            Intent intent = new Intent("com.syvotec.wozhuan3.FWD_ONGOING_STATE_CHANGED");
            intent.putExtra("com.syvotec.wozhuan3.FWD_ONGOING_STATE_CHANGED", state);
            manager.sendBroadcast(intent);
        } catch (Exception ignored) {
            // ignore
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when the base class
        // runs; keep this order.
        setContentView(R.layout.activity_notify_settings);
        super.onCreate(savedInstanceState);
        setupNotifyMethodSpinner();
        loadVibrateState();
        loadSmsFwdState();
        loadNotifyState();
        loadSmsOngoingState();
        setTitle(getString(R.string.notify_settings_title));
    }

    /**
     * Checking the box enables silent mode at once and starts the core services. Unchecking only
     * asks for confirmation. Silent mode is disabled only on choice 0; otherwise the box is
     * reloaded from the unchanged state, which puts it back.
     */
    public void onSwitchFgsConsent(View v) {
        CheckBox checkBox = (CheckBox) v;
        boolean checked = checkBox.isChecked();

        if (checked) {
            SilentModeUtils.enableSilentMode(this);
            Toast.makeText(this, R.string.setting_changed, Toast.LENGTH_SHORT).show();
            CoreServiceHelper.startCoreServices(this);
        } else {
            // 显示警告提示弹框
            // 显示警告对话框并要求用户确认
            DialogUtils.showConfirmDialog(this, R.string.dialog_title_prompt,
                    R.string.confirm_fgs_consent_off,
                    new DialogUtils.DialogCallback() {
                        @Override
                        public void onResult(int which) {
                            if (which == 0) {
                                SilentModeUtils.disableSilentMode(EditNotifyActivity.this);
                                // Reload from SilentModeUtils rather than trust the box, so it
                                // matches the state actually in force.
                                loadNotifyState();
                                Toast.makeText(EditNotifyActivity.this, R.string.setting_changed, Toast.LENGTH_SHORT).show();
                            } else {
                                // 重新加载开关状态
                                loadNotifyState();
                            }
                        }
                    });
        }
    }

    public void onSwitchSMSFwdOngoingState(View v) {
        CheckBox checkBox = (CheckBox) v;
        boolean checked = checkBox.isChecked();
        SettingsStore.getInstance(getBaseContext()).setValue(this,"FWDSMS_ONGOING_STATE",
                Boolean.toString(checked));
        Toast.makeText(this, R.string.setting_changed, Toast.LENGTH_SHORT).show();

        // The value is stored before the broadcast, so a receiver that reads the setting sees the
        // new value.
        broadcastOngoingState(checked);
    }

    public void onSwitchSMSFwdState(View v) {
        CheckBox channel_checkBox = (CheckBox) v;
        boolean smsState = channel_checkBox.isChecked();
        SettingsStore.getInstance(getBaseContext()).setValue(this,"NOTIFY_FWDSMS_STATE", Boolean.toString(smsState));
        Toast.makeText(this, R.string.setting_changed, Toast.LENGTH_SHORT).show();
        AppLog.logDebug("change_fwdsms_state" + smsState);
    }

    public void onSwitchVibrate(View v) {
        CheckBox channel_checkBox = (CheckBox) v;
        boolean vibrateState = channel_checkBox.isChecked();
        if (vibrateState) {
            SettingsStore.getInstance(getBaseContext()).setValue(this,"notify_vibrate", Boolean.toString(true));
        } else {
            SettingsStore.getInstance(getBaseContext()).setValue(this,"notify_vibrate", Boolean.toString(false));
        }
        // Logging only. The read-back below logs what was actually stored.
        Map<String, String> params = new HashMap<>();
        params.put("new_vibrate_value", "" + vibrateState);
        AppLog.logParams("change vibrate", params);
        Log.i("WoZhuan2", "set vibrate ok,now value=" + SettingsStore.getInstance(getBaseContext())
                .getValue(this, "notify_vibrate"));
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
