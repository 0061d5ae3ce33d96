/*
 * Lets the user send feedback. onCreate binds the two inputs and, when the activity is launched
 * with an unknown-package extra, pre-fills the body with a templated report. onSaveFeedback
 * validates the body and the address, stores them in SettingsStore under "feedback" with a
 * "sent_feedback" flag, and then closes the screen.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.EmailForwarder;

public class EditFeedbackActivity extends BaseSubActivity {
    EditText contentInput;
    EditText emailInput;

    /**
     * Runs only when the intent carries a non-blank "extra_notif_unknown_pkg", and it replaces the
     * body text. The body is a title, a package line, an optional suggested-name line and a
     * closing question, separated by newlines. The suggestion line is skipped when blank, so a
     * bare package gives three lines.
     */
    private void fillUnknownAppInfo() {
        String unknownPkg = getIntent().getStringExtra("extra_notif_unknown_pkg");
        if (TextUtils2.isBlank(unknownPkg)) {
            return;
        }
        String suggest = getIntent().getStringExtra("extra_notif_suggest_name");
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.feedback_unknown_app_title));
        sb.append("\n");
        sb.append(getString(R.string.feedback_unknown_app_pkg));
        sb.append(" ").append(unknownPkg).append("\n");
        if (TextUtils2.isNotBlank(suggest)) {
            sb.append(getString(R.string.feedback_unknown_app_suggest));
            sb.append(" ").append(suggest).append("\n");
        }
        sb.append(getString(R.string.feedback_unknown_app_ask));
        contentInput.setText(sb.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_feedback);
        super.onCreate(savedInstanceState);

        contentInput = findViewById(R.id.contentInput);
        emailInput = findViewById(R.id.emailInput);

        setTitle(getString(R.string.my_messages));

        // Must come after the findViewById calls above, because it writes into contentInput.
        fillUnknownAppInfo();
    }

    public void onSaveFeedback(View view) {
        if (contentInput == null || emailInput == null) {
            return;
        }
        String content = contentInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();

        // Rejects a blank field, a trimmed body under 20 characters, or an address that
        // EmailForwarder.isValidEmail refuses. For example, a 19-character body fails here even
        // with a valid address.
        if (TextUtils2.isBlank(content) || TextUtils2.isBlank(email) || content.length() < 20 || !EmailForwarder.isValidEmail(email)) {
            Toast.makeText(this, R.string.feedback_error_input, Toast.LENGTH_SHORT).show();
            return;
        }

        // 此模式下内容至少需要5个以空格分隔的词
        if (AppUtils.isAppChannelPrefixed2(this) &&
                content.split("\\s").length < 5) {
            // Reached when the channel check holds and splitting on single whitespace characters
            // gives fewer than 5 pieces. Consecutive spaces produce empty pieces that still count,
            // so "a  b c d" splits into 5 pieces and passes.
            Toast.makeText(this, R.string.feedback_error_input, Toast.LENGTH_SHORT).show();
            return;
        }

        if (contentInput.getText() != null && contentInput.getText().toString().trim().length() >= 20) {
            // The checks above already require at least 20 trimmed characters, so this is the
            // branch taken. The stored value is the address, then "@@@", then the trimmed body.
            saveSetting("feedback", email + "@@@" + contentInput.getText().toString().trim());
            SettingsStore.getInstance(this).putString(this, "sent_feedback", "true");
            Toast.makeText(getBaseContext(), getString(R.string.toast_feedback_saved), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getBaseContext(), getString(R.string.message_no_feedback), Toast.LENGTH_LONG).show();
        }
        finish();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    private void saveSetting(String settingsName, String settingsValue) {
        SettingsStore.getInstance(getBaseContext()).putString(this, settingsName, settingsValue);
    }
}
