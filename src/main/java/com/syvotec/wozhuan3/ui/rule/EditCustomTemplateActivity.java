package com.syvotec.wozhuan3.ui.rule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.CustomTemplateRule;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.ui.misc.EditHelpActivity;
import com.syvotec.wozhuan3.utils.TemplateUtils;
import app.text.StringUtils;

import java.util.Date;

/**
 * Edits a forwarding template. A template is accepted only if it contains "{SMSContent}". The
 * result goes back as JSON under "ruleCustomTemplateString".
 */
public class EditCustomTemplateActivity extends BaseSubActivity {

    @BindView(R.id.et_custom_template)
    EditText etCustomTemplate;

    @BindView(R.id.tv_test_result)
    TextView tvTestResult;

    private static Gson gson = new Gson();

    /**
     * Renders the template against a fixed sample message: body "test content", sender "12345678",
     * current time. Every other field is null or 0.
     */
    private void testTemplate() {
        CustomTemplateRule rule = new CustomTemplateRule();
        rule.setTemplate(etCustomTemplate.getText().toString().trim());
        String result = TemplateUtils.applyTemplate(this, new ISMS() {

            @Override
            public String getBody() {
                return "test content";
            }

            @Override
            public String getFromAddress() {
                return "12345678";
            }

            @Override
            public long getOccurTime() {
                return new Date().getTime();
            }

            @Override
            public String getMessageId() {
                return null;
            }

            @Override
            public int getThreadId() {
                return 0;
            }

            @Override
            public String getToAddress() {
                return null;
            }

            @Override
            public int getType() {
                return 0;
            }

        }, rule);
        tvTestResult.setText(result);

        // This toast is shown for any result.
        Toast.makeText(EditCustomTemplateActivity.this, R.string.command_passed, Toast.LENGTH_SHORT).show();

    }

    private void initRule() {
        loadRuleFromIntent();
    }

    private void loadRuleFromIntent() {
        if (getIntent() == null || getIntent().getExtras() == null || getIntent().getExtras().size() <= 0) {
            return;
        }
        String ruleStr = getIntent().getStringExtra("ruleCustomTemplateString");
        // A missing extra gives a null string, and Gson returns null for it, so the field stays
        // empty.
        CustomTemplateRule smsFilterRule = gson.fromJson(ruleStr, CustomTemplateRule.class);
        if (smsFilterRule != null) {
            etCustomTemplate.setText(smsFilterRule.getTemplate());
        }
    }

    private boolean validateTemplate() {
        String template = etCustomTemplate.getText().toString().trim();
        // A blank template fails without its own toast. The callers show the general warning.
        if (StringUtils.isBlank(template)) {
            return false;
        }

        // The match is literal and case-sensitive. When it fails, this toast and the caller's
        // warning both appear.
        if (template.indexOf("{SMSContent}") == -1) {
            Toast.makeText(this, R.string.custom_template_sms_content_not_found_error, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /* ************ start: keyboard ***************** */
    public void onClickInputKeyContactName(View source) {
        // A selection of -1 (no cursor) is clamped to 0. Start can exceed end when text is
        // selected backwards, hence the min and max. With a bare cursor at 5, s = e = 5 and the
        // key is inserted.
        int cursorPos1 = Math.max(etCustomTemplate.getSelectionStart(), 0);
        int cursorPos2 = Math.max(etCustomTemplate.getSelectionEnd(), 0);
        int s = Math.min(cursorPos1, cursorPos2), e = Math.max(cursorPos1, cursorPos2);
        etCustomTemplate.getText().replace(s, e, "{contactName}", 0, 0 + "{contactName}".length());
    }

    public void onClickInputKeyContent(View source) {
        int cursorPos1 = Math.max(etCustomTemplate.getSelectionStart(), 0);
        int cursorPos2 = Math.max(etCustomTemplate.getSelectionEnd(), 0);
        int s = Math.min(cursorPos1, cursorPos2), e = Math.max(cursorPos1, cursorPos2);
        etCustomTemplate.getText().replace(s, e, "{SMSContent}", 0, 0 + "{SMSContent}".length());
    }

    public void onClickInputKeyPhoneNumber(View source) {
        int cursorPos1 = Math.max(etCustomTemplate.getSelectionStart(), 0);
        int cursorPos2 = Math.max(etCustomTemplate.getSelectionEnd(), 0);
        int s = Math.min(cursorPos1, cursorPos2), e = Math.max(cursorPos1, cursorPos2);
        etCustomTemplate.getText().replace(s, e, "{phoneNumber}", 0, 0 + "{phoneNumber}".length());
    }

    public void onClickInputKeyRecvDateTime(View source) {
        int cursorPos1 = Math.max(etCustomTemplate.getSelectionStart(), 0);
        int cursorPos2 = Math.max(etCustomTemplate.getSelectionEnd(), 0);
        int s = Math.min(cursorPos1, cursorPos2), e = Math.max(cursorPos1, cursorPos2);
        etCustomTemplate.getText().replace(s, e, "{recvDateTime}", 0, 0 + "{recvDateTime}".length());
    }
    /* ************ end: keyboard ***************** */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.edit_custom_template);
        // Binding must happen before initRule, which writes to etCustomTemplate.
        ButterKnife.bind(this);

        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.rule_custom_template_title));

        initRule();
    }

    public void onSave(View v) {
        if (!validateTemplate()) {
            Toast.makeText(EditCustomTemplateActivity.this, R.string.custom_template_save_warning, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the template is set. Any other fields of the incoming rule are not carried over.
        CustomTemplateRule ruleResulte = new CustomTemplateRule();
        ruleResulte.setTemplate(etCustomTemplate.getText().toString().trim());

        Intent resultIntent = new Intent();
        // 把返回数据存入Intent
        String json = gson.toJson(ruleResulte);
        resultIntent.putExtra("ruleCustomTemplateString", json);
        setResult(RESULT_OK, resultIntent);

        finish();
    }

    public void onShowHelp(View v) {
        String title = getString(R.string.help_title_custom_template);
        Intent i = new Intent(getBaseContext(), EditHelpActivity.class);
        i.putExtra("helpTitle", title);
        i.putExtra("helpContentResId", R.string.help_custom_template);
        startActivity(i);
    }

    public void onTestCustomTemplate(View v) {
        if (!validateTemplate()) {
            Toast.makeText(EditCustomTemplateActivity.this, R.string.custom_template_save_warning, Toast.LENGTH_LONG).show();
            return;
        }

        this.testTemplate();
    }

    @Override
    protected int getToolbarId() {
        return R.id.topAppBar;
    }
}
