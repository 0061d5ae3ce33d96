package com.syvotec.wozhuan3.ui.rule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.utils.FwdByNetPushUtils;

/**
 * Settings of forwarding by net push: the switch, the timeout check, and whether requests still
 * unsent after the retry limit (hours) are dropped. The receiver IDs themselves are managed in
 * AppSourcesActivity. Saved through FwdByNetPushUtils.saveSettings.
 */
public class EditFwdByNetActivity extends BaseSubActivity {
    private CheckBox switchBox;
    private CheckBox checkTimeoutBox;
    private CheckBox discardRetryBox;
    private EditText retryLimitInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_fwd_push);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_fwd_by_net));

        switchBox = findViewById(R.id.cb_push_switch);
        checkTimeoutBox = findViewById(R.id.cb_push_check_timeout);
        discardRetryBox = findViewById(R.id.cb_push_discard_retry);
        retryLimitInput = findViewById(R.id.et_push_retry_limit);
        // The IDs are edited on their own screen, so the in-place list is not shown here.
        findViewById(R.id.ll_push_numbers).setVisibility(View.GONE);

        switchBox.setChecked("true".equals(SettingsStore.getInstance(this).getValue(this, "FWD_BY_NET_SWITCH")));
        checkTimeoutBox.setChecked(FwdByNetPushUtils.isTimeoutCheckOn(this));
        discardRetryBox.setChecked(FwdByNetPushUtils.isRetryDiscard(this));
        retryLimitInput.setText(String.valueOf(FwdByNetPushUtils.getRetryLimit(this)));
    }

    public void onManageNumbers(View view) {
        startActivity(new Intent(this, AppSourcesActivity.class));
    }

    public void onSavePushSettings(View view) {
        int retryLimit;
        try {
            retryLimit = Integer.parseInt(retryLimitInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            retryLimit = 0;
        }
        if (retryLimit <= 0) {
            Toast.makeText(this, R.string.scr_invalid_retry_limit, Toast.LENGTH_LONG).show();
            return;
        }
        FwdByNetPushUtils.saveSettings(this, switchBox.isChecked(), checkTimeoutBox.isChecked(),
                discardRetryBox.isChecked(), retryLimit);
        Toast.makeText(this, R.string.scr_saved, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
