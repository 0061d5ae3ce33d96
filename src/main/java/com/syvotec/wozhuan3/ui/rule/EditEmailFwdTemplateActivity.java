package com.syvotec.wozhuan3.ui.rule;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.EmailForwarder;

/**
 * The e-mail template used for every forwarded mail: subject and body with the placeholders
 * EmailForwarder.fillTemplate fills in, or the built-in template. Saved with
 * EmailForwarder.saveEmailTemplate.
 */
public class EditEmailFwdTemplateActivity extends BaseSubActivity {
    private CheckBox useDefaultBox;
    private EditText subjectInput;
    private EditText contentInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_email_fwd_template);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_email_template));

        useDefaultBox = findViewById(R.id.cb_use_default_template);
        subjectInput = findViewById(R.id.et_template_subject);
        contentInput = findViewById(R.id.et_template_content);
        useDefaultBox.setChecked(EmailForwarder.isUseDefaultTemplate(this));
        subjectInput.setText(EmailForwarder.getEmailTemplateSubject(this));
        contentInput.setText(EmailForwarder.getEmailTemplateContent(this));
    }

    /**
     * A custom template needs a body that carries the message content.
     */
    public void onSaveEmailTemplate(View view) {
        String content = contentInput.getText().toString();
        boolean useDefault = useDefaultBox.isChecked();
        if (!useDefault && (TextUtils2.isBlank(content) || !content.contains("{content}"))) {
            Toast.makeText(this, R.string.scr_template_content_needed, Toast.LENGTH_LONG).show();
            return;
        }
        EmailForwarder.saveEmailTemplate(this, useDefault, content, subjectInput.getText().toString());
        Toast.makeText(this, R.string.scr_saved, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
