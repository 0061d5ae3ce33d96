package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import app.config.AppLog;
import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;

import java.util.HashMap;

public class EditMessageInActivity extends BaseSubActivity {

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_normal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_message_in);
        super.onCreate(savedInstanceState);
        loadSetReadSwitch();
        loadDeleteSmsSwitch();
        initSentboxSwitch();
        setTitle(getString(R.string.message_in_setting));
    }

    private void loadDeleteSmsSwitch() {
        CompoundButton editText = findViewById(R.id.cb_delete_sms);
        if (editText == null) {
            return;
        }
        String switchStatus = SettingsStore.getInstance(getBaseContext()).getValue(this, "fwd_delete_sms");
        if (switchStatus != null && switchStatus.equals("true")) {
            editText.setChecked(true);
        } else {
            editText.setChecked(false);
        }
    }

    private void initSentboxSwitch() {
        CompoundButton sentboxSwitch = findViewById(R.id.cb_forward_to_sentbox);

        TextView enableSmsSentboxTip = findViewById(R.id.enable_sms_sentbox_msg);
        enableSmsSentboxTip.setText(Html.fromHtml(getString(R.string.enable_sms_sentbox_tip)));

        String forwardInfo = SettingsStore.getInstance(this).getValue(this, "FWD_TO_SENTBOX");
        if (forwardInfo != null && Boolean.valueOf(forwardInfo)) {
            sentboxSwitch.setChecked(true);
        } else {
            sentboxSwitch.setChecked(false);
        }

        sentboxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean active) {
                SettingsStore.getInstance(EditMessageInActivity.this).setValue(EditMessageInActivity.this, "FWD_TO_SENTBOX", String.valueOf(active));

                Toast.makeText(getApplicationContext(), R.string.sentbox_change_success, Toast.LENGTH_LONG).show();
                AppLog.logDebug("set_fwd_to_sentbox_" + active);
            }
        });
    }

    private void loadSetReadSwitch() {
        CompoundButton setRead = findViewById(R.id.cb_set_read);
        if (setRead == null) {
            return;
        }
        String switchStatus = SettingsStore.getInstance(getBaseContext()).getValue(this, "fwd_set_read");
        if (switchStatus != null && switchStatus.equals("true")) {
            setRead.setChecked(true);
        } else {
            setRead.setChecked(false);
        }
    }

    public void onSwitchSetRead(View view) {
        boolean setRead = ((CheckBox) view).isChecked();
        if (setRead) {
            SettingsStore.getInstance(getBaseContext()).setValue(this, "fwd_set_read", Boolean.toString(true));
        } else {
            SettingsStore.getInstance(getBaseContext()).setValue(this, "fwd_set_read", Boolean.toString(false));
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("fwd_set_read", "" + setRead);
        AppLog.logParams("fwd_set_read", map);
        Log.i("WoZhuan2", "set fwd setread ok,now value=" + SettingsStore.getInstance(getBaseContext()).getValue(this, "fwd_set_read"));
    }

    public void onSwitchDeleteSMS(View view) {
        boolean deleteSms = ((CheckBox) view).isChecked();
        if (deleteSms) {
            SettingsStore.getInstance(getBaseContext()).setValue(this, "fwd_delete_sms", Boolean.toString(true));
        } else {
            SettingsStore.getInstance(getBaseContext()).setValue(this, "fwd_delete_sms", Boolean.toString(false));
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("fwd_delete_sms", "" + deleteSms);
        AppLog.logParams("fwd_delete_sms", map);
        Log.i("WoZhuan2", "set fwd deletesms ok,now value=" + SettingsStore.getInstance(getBaseContext()).getValue(this, "fwd_delete_sms"));
    }
}
