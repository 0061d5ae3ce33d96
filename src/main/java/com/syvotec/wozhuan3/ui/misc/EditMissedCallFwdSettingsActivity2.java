package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.PermissionUtils;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.utils.AppConfigUtil;
import com.syvotec.wozhuan3.utils.BroadcastUtils;
import com.syvotec.wozhuan3.utils.MissedCallSettings;
import com.syvotec.wozhuan3.utils.PermissionGuard;

/**
 * Settings screen for forwarding missed calls. It loads the stored switch, contact filter, hang-up
 * option and targets, and saves them only when call log access is granted.
 */
public class EditMissedCallFwdSettingsActivity2 extends MyBaseTargetsActivity {
    CheckBox cbSwitch;
    CheckBox cbOnlyInContact;
    CheckBox cbHangup;

    private void initViews() {
        cbSwitch = findViewById(R.id.cbSwitch);
        if (cbSwitch != null) {
            String fwdEnabled = SettingsStore.getStore(this).getValue(this, "MISSED_CALL_FWD_SWITCH");
            // A missing value counts as off. Values are stored as the strings "true" and "false",
            // which parseBoolean reads back.
            boolean isChecked = Boolean.parseBoolean(fwdEnabled != null ? fwdEnabled : "false");
            cbSwitch.setChecked(isChecked);
        }

        if (App.isAppDisabled(this)) {
            cbSwitch.setEnabled(false);
        }

        cbOnlyInContact = findViewById(R.id.cbOnlyInContact);
        String enabled2 = SettingsStore.getStore(this).getValue(this, "DB_MISSED_CALL_ONLY_IN_CONTACT");
        // A blank value leaves the box in its layout default state, not forced off.
        if (TextUtils2.isNotBlank(enabled2)) {
            cbOnlyInContact.setChecked(Boolean.parseBoolean(enabled2));
        }

        cbHangup = findViewById(R.id.cbHangup);
        cbHangup.setChecked(MissedCallSettings.isHangupFwdEnabled(this));

        // The target view must be set up before loadFromBean fills it.
        targetsHelper.bindViews(this, R.id.targets);
        IncludeTargetsBean targets = MissedCallSettings.getMissedCallFwdTargets(this);
        if (targets != null) {
            targetsHelper.loadFromBean(targets);
        }
    }

    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        // The service is started only once the base class reports permissions granted.
        App.startServiceIfAllowed(this);
    }

    @Override
    protected String[] getRequiredPermissions() {
        // No permissions are demanded when the screen opens. Call log access is requested at save
        // time instead.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the view named by getToolbarId() already
        // exists while the base class runs.
        setContentView(R.layout.activity_edit_fwdmissedcall_settings2);

        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.text_miscellaneous_task_missed_call));
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onSaveFwdMissedCallSettings(View view){
        // A save with no forwarding target is rejected before any permission prompt.
        if(!targetsHelper.validateInputs()){
            Toast.makeText(getApplicationContext(), R.string.toast_miss_need_forward_targets, Toast.LENGTH_LONG).show();
            return;
        }

        // Ask for call log access when it is missing
        if (!PermissionUtils.hasAllPermissions(this, new String[] { android.Manifest.permission.READ_CALL_LOG})) {
            DialogUtils.showDialog(this, R.string.dialog_prompt_title, R.string.dialog_request_read_call_log, new DialogUtils.DialogCallback() {
                @Override
                public void onResult(int which) {
                    if (which == 0) {
                        PermissionUtils.requestPermission(EditMissedCallFwdSettingsActivity2.this, android.Manifest.permission.READ_CALL_LOG);
                    }
                }
            });

        }

        // The dialog above does not block, so this check runs right away. Without the permission
        // the save stops here and has to be repeated once access is granted. Nothing is stored in
        // that case.
        if (!PermissionUtils.hasAllPermissions(this, new String[] { android.Manifest.permission.READ_CALL_LOG})) {
            Toast.makeText(getApplicationContext(), R.string.toast_read_call_log_permission_denied, Toast.LENGTH_LONG).show();
            return;
        } else {
            if (cbSwitch.isChecked() ) {
                // The broadcast is sent only when the switch is on. Turning it off stores "false"
                // but sends nothing.
                BroadcastUtils.sendBroadcast(this, "com.syvotec.wozhuan3.BC_MISSEDCALL_SWITCH_ON");
            }

            SettingsStore.getStore(this).putValue(this, "MISSED_CALL_FWD_SWITCH", String.valueOf(cbSwitch.isChecked()));
            SettingsStore.getStore(this).putValue(this, "DB_MISSED_CALL_ONLY_IN_CONTACT", String.valueOf(cbOnlyInContact.isChecked()));
            MissedCallSettings.setHangupFwd(this, cbHangup.isChecked());
            MissedCallSettings.saveFwdTargets(this, targetsHelper.buildTargetsBean());
            // Config is re-applied after every value above is stored, so it sees the full new
            // state.
            AppConfigUtil.applyAppConfig(this);
        }

        Toast.makeText(getApplicationContext(), R.string.toast_save_ok, Toast.LENGTH_LONG).show();
        // finish() is handed over as the callback, together with the switch state. The screen
        // closes only when PermissionGuard runs it.
        PermissionGuard.confirmAndRun(this, cbSwitch.isChecked(), R.string.dialog_title_permission_setting_title, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_header_view;
    }
}
