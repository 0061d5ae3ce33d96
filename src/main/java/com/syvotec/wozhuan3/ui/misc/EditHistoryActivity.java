package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.utils.AppUtils;

public class EditHistoryActivity extends BaseSubActivity {

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_normal;
    }

    TextView retainDaysView;
    EditText retainDaysInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_history);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.history_setting));

        retainDaysView = findViewById(R.id.tv_day);
        retainDaysInput = findViewById(R.id.et_retain_days);
        loadRetainDays();
    }

    private void loadRetainDays() {
        String days = SettingsStore.getInstance(this).getValue(this, "retaindays");
        if (days == null || days.trim().length() <= 0) {
            return;
        }
        try {
            retainDaysView.setText(days.trim());
            retainDaysInput.setText(days.trim());
        } catch (Exception e) {

        }
    }

    public void onSetRetainDays(View v) {
        String days = retainDaysInput.getText().toString();
        if (days.trim().length() <= 0) {
            return;
        }
        days = days.trim();
        try {
            int dayCount = Integer.parseInt(days);
            if (dayCount > 0) {
                SettingsStore.getInstance(this).setValue(this, "retaindays", "" + dayCount);
                Toast.makeText(this, R.string.set_retain_days_success, Toast.LENGTH_LONG).show();

                retainDaysView.setText("" + dayCount);
            }
        } catch (Exception ex) {
            Toast.makeText(this, R.string.set_retain_days_fail, Toast.LENGTH_LONG).show();
            return;
        }
    }

    public void onTestRetainDays(View view) {
        AppUtils.applyRetainDays(this);
    }
}
