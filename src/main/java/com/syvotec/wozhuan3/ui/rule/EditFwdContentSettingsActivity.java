package com.syvotec.wozhuan3.ui.rule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.FwdContentSettingsRule;

/**
 * Per-rule choices of what goes into the forwarded text. In and out: "fwdContentSettingsJson",
 * a FwdContentSettingsRule as JSON. Nothing is stored here; the rule editor keeps the result.
 */
public class EditFwdContentSettingsActivity extends BaseSubActivity {
    private CheckBox sourceNumberBox;
    private CheckBox sourceNameBox;
    private CheckBox localNumberBox;
    private CheckBox customSuffixBox;
    private EditText customSuffixInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_fwd_content_settings);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_fwd_content_settings));

        sourceNumberBox = findViewById(R.id.cb_include_source_number);
        sourceNameBox = findViewById(R.id.cb_include_source_name);
        localNumberBox = findViewById(R.id.cb_include_local_number);
        customSuffixBox = findViewById(R.id.cb_use_custom_suffix);
        customSuffixInput = findViewById(R.id.et_custom_suffix);

        String json = getIntent().getStringExtra("fwdContentSettingsJson");
        FwdContentSettingsRule rule = json == null ? null : FwdContentSettingsRule.getInstance(json);
        if (rule != null) {
            sourceNumberBox.setChecked(rule.isIncludeSourcePhoneNumber());
            sourceNameBox.setChecked(rule.isIncludeSourceContactName());
            localNumberBox.setChecked(rule.isIncludeLocalPhoneNumber());
            customSuffixBox.setChecked(rule.isUseCustomSuffix());
            customSuffixInput.setText(rule.getCustomSuffix());
        }
    }

    public void onSaveFwdContentSettings(View view) {
        String suffix = customSuffixInput.getText().toString();
        if (customSuffixBox.isChecked() && suffix.trim().length() == 0) {
            Toast.makeText(this, R.string.scr_custom_suffix_needed, Toast.LENGTH_LONG).show();
            return;
        }
        FwdContentSettingsRule rule = new FwdContentSettingsRule();
        rule.setIncludeSourcePhoneNumber(sourceNumberBox.isChecked());
        rule.setIncludeSourceContactName(sourceNameBox.isChecked());
        rule.setIncludeLocalPhoneNumber(localNumberBox.isChecked());
        rule.setUseCustomSuffix(customSuffixBox.isChecked());
        rule.setCustomSuffix(suffix);
        Intent data = new Intent();
        data.putExtra("fwdContentSettingsJson", new Gson().toJson(rule));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
