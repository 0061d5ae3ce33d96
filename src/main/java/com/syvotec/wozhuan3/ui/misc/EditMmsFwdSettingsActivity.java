package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;

/**
 * Single switch for MMS forwarding. It is persisted on every toggle, and there is no save button.
 */
public class EditMmsFwdSettingsActivity extends BaseSubActivity {
    CheckBox cbMmsFwd;


    private void initSwitch() {
        // The listener is attached before the stored value is applied. Any setChecked below that
        // changes the box's state also writes that value back.
        cbMmsFwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsStore.getStore(EditMmsFwdSettingsActivity.this).putValue(EditMmsFwdSettingsActivity.this, "DB_MMS_FWD_SWITCH", String.valueOf(isChecked));
            }
        });
        String s = SettingsStore.getStore(this).getValue(this, "DB_MMS_FWD_SWITCH");
        // A blank value or anything parseBoolean does not read as true shows as off.
        if(!TextUtils2.isNotBlank(s) || !Boolean.parseBoolean(s)) {
            cbMmsFwd.setChecked(false);
        } else {
            cbMmsFwd.setChecked(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_mms_fwd_settings);
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.text_miscellaneous_task_mms));
        cbMmsFwd = findViewById(R.id.cbMmsFwd);
        initSwitch();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_header_view;
    }
}
