package com.syvotec.wozhuan3.ui.wx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.utils.JsonListCodec;
import com.syvotec.wozhuan3.utils.WxForwardHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of Wx forwarding: the Wx numbers rules can pick from (JSON list "DB_WX_NUMBERS", read
 * by WxForwardHelper.getWxNumbers), the switch, the timeout check, and whether requests still
 * unsent after the retry limit (hours) are dropped.
 */
public class EditFwdWxActivity extends BaseSubActivity {
    private CheckBox switchBox;
    private CheckBox checkTimeoutBox;
    private CheckBox discardRetryBox;
    private EditText retryLimitInput;
    private EditText numberInput;
    private final List<String> numbers = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_fwd_push);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_fwd_wx));

        switchBox = findViewById(R.id.cb_push_switch);
        checkTimeoutBox = findViewById(R.id.cb_push_check_timeout);
        discardRetryBox = findViewById(R.id.cb_push_discard_retry);
        retryLimitInput = findViewById(R.id.et_push_retry_limit);
        numberInput = findViewById(R.id.et_push_number_input);
        findViewById(R.id.tv_push_manage).setVisibility(View.GONE);

        SettingsStore store = SettingsStore.getInstance(this);
        switchBox.setChecked("true".equals(store.getValue(this, "DB_WX_SWITCH")));
        checkTimeoutBox.setChecked("true".equals(store.getValue(this, "DB_WX_CHECKTIMEOUT")));
        discardRetryBox.setChecked(WxForwardHelper.isDiscardRetry(this));
        retryLimitInput.setText(String.valueOf(WxForwardHelper.getRetryLimit(this)));
        List saved = WxForwardHelper.getWxNumbers(this);
        if (saved != null) {
            numbers.addAll(saved);
        }

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, numbers);
        ListView listView = findViewById(R.id.lv_push_numbers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(EditFwdWxActivity.this)
                        .setMessage(getString(R.string.scr_confirm_remove, numbers.get(position)))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                numbers.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
    }

    public void onAddNumber(View view) {
        String number = numberInput.getText().toString().trim();
        if (number.length() == 0 || number.contains(" ")) {
            Toast.makeText(this, getString(R.string.scr_invalid_number, number), Toast.LENGTH_LONG).show();
            return;
        }
        if (!numbers.contains(number)) {
            numbers.add(number);
            adapter.notifyDataSetChanged();
        }
        numberInput.setText("");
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
        String json = JsonListCodec.stringListToJson(numbers);
        SettingsStore.getInstance(this).setValue(this, "DB_WX_NUMBERS", json == null ? "" : json);
        WxForwardHelper.setSwitch(this, switchBox.isChecked());
        WxForwardHelper.setCheckTimeout(this, checkTimeoutBox.isChecked());
        WxForwardHelper.setDiscardRetry(this, discardRetryBox.isChecked());
        WxForwardHelper.setDiscardRetryLimit(this, retryLimit);
        Toast.makeText(this, R.string.scr_saved, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
