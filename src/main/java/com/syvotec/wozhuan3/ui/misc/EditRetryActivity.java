package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.RetrySettings;

/**
 * Retry settings: an on/off box, a retry interval and a check time in minutes. No VIP check is
 * required.
 */
public class EditRetryActivity extends BaseSubActivity {
    private void loadRetrySettings() {
        CheckBox retryStateBox = findViewById(R.id.cb_retry_switch);
        retryStateBox.setChecked(RetrySettings.isRetryOn(this));

        loadIntervals();
    }

    private void loadIntervals() {
        EditText retryIntervalText = findViewById(R.id.et_retry_interval);
        retryIntervalText.setText(String.valueOf(RetrySettings.getInterval(this)));

        EditText checkTimeText = findViewById(R.id.et_retry_check_minutes);
        checkTimeText.setText(String.valueOf(RetrySettings.getCheckMins(this)));
    }

    @Override
    protected boolean isVipCheckRequired() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_retry);
        super.onCreate(savedInstanceState);

        loadRetrySettings();

        setTitle(getString(R.string.retry_settings_title));
    }

    public void onSaveRetrySettings(View v) {
        EditText retryIntervalText = findViewById(R.id.et_retry_interval);
        EditText checkTimeText = findViewById(R.id.et_retry_check_minutes);
        CheckBox retryStateBox = findViewById(R.id.cb_retry_switch);

        String retryIntervalStr = retryIntervalText.getText().toString().trim();
        String checkTime = checkTimeText.getText().toString().trim();

        // A failed parse leaves interval at 0, which the range check rejects; so does overflowing
        // input such as "99999999999".
        int interval = 0;
        try {
            interval = Integer.parseInt(retryIntervalStr);
        } catch (Exception ignored) {
        }

        int checkMins = 0;
        try {
            checkMins = Integer.parseInt(checkTime);
        } catch (Exception ignored) {
        }

        // The interval is accepted in 10..3600 and the check time in 5..1440. Both failures show
        // the same message. A failed parse of either value leaves it at 0, which the range check
        // rejects.
        if (TextUtils2.isBlank(retryIntervalStr)
                || !TextUtils2.isDigits(retryIntervalStr)
                || interval < 10
                || interval > 3600) {
            Toast.makeText(getApplicationContext(), R.string.retry_values_invalid, Toast.LENGTH_LONG).show();
        } else if (TextUtils2.isBlank(checkTime) || !TextUtils2.isDigits(checkTime) || checkMins < 5 || checkMins > 1440) {
            Toast.makeText(getApplicationContext(), R.string.retry_values_invalid, Toast.LENGTH_LONG).show();
        } else {
            // The trimmed strings are saved, not the parsed integers.
            RetrySettings.saveRetrySettings(this, retryStateBox.isChecked(), retryIntervalStr, checkTime);
            Toast.makeText(getApplicationContext(), R.string.settings_saved, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
