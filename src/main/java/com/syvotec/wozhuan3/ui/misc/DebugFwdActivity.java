/*
 * Explains how one inbox SMS would be handled by forwarding. It reads the message whose id arrives
 * in the debugMsgId extra and fills a single HTML text view with a status report. Each helper
 * turns one setting or check into a localized string: message summary, auto switch, matching
 * rules, service state, SMS enablement, retry state and forward recipients. These strings go into
 * the content_fwd_debug format in a fixed order. When no rule matches, a button appears that opens
 * DebugFwdDetailActivity for the same message id.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.utils.DateUtils;
import com.syvotec.wozhuan3.utils.LicenseUtils;
import com.syvotec.wozhuan3.utils.RetrySettings;
import com.syvotec.wozhuan3.utils.EmailRuleMatcher;
import com.syvotec.wozhuan3.utils.SmsForwarder2;
import com.syvotec.wozhuan3.utils.SmsReader;

import java.util.List;

public class DebugFwdActivity extends BaseSubActivity {
    /**
     * The result depends only on LicenseUtils.isServiceOn, not on the message.
     */
    private String getServiceStatus(String msgId) {
        if (LicenseUtils.isServiceOn(this)) {
            return getString(R.string.service_on);
        } else {
            return getString(R.string.service_off);
        }
    }

    private String getRulesSummary(MessageIn messageIn) {
        EmailRuleMatcher ruleMatcher = new EmailRuleMatcher(this);

        List<Rule> rulesList = ruleMatcher.matchRules(messageIn);

        // Both a null and an empty list return the fwd_no_rule text. showDebugMessage compares
        // against this exact string to decide whether to show the detail button.
        if (rulesList == null || rulesList.size() == 0) return getString(R.string.fwd_no_rule);

        StringBuffer rulesStr = new StringBuffer();
        // Descriptions are joined with two trailing spaces each, and the count is passed as a
        // string. For example, rules A and B give "A  B  " and "2".
        for (Rule rule : rulesList) {
            rulesStr.append(rule.getDescription() + "  ");
        }

        return String.format(getString(R.string.fwd_found_rules), String.valueOf(rulesList.size()), rulesStr);
    }

    private String getAutoSwitchText(String msgId) {
        SettingsStore settingsStore = SettingsStore.getInstance(this);
        // The setting is stored as text. Only a value that Boolean.valueOf reads as true (the word
        // true, in any case) gives the on text; a missing or any other value counts as off.
        String isAutoSwitchOn = settingsStore.getValue(this, "autoswitch");
        if (isAutoSwitchOn != null && Boolean.valueOf(isAutoSwitchOn)) {
            return getString(R.string.auto_switch_on);
        } else {
            return getString(R.string.auto_switch_off);
        }
    }

    private String getFilterText(MessageIn msg) {
        String forwardedNumbers = SmsForwarder2.getForwardedNumbersRaw(this, msg);
        // A null or empty recipient list falls back to a hint instead of producing an empty
        // formatted line.
        if (forwardedNumbers != null && forwardedNumbers.length() > 0) {
            return String.format(getString(R.string.fwd_format_recipients), forwardedNumbers);
        } else {
            return getString(R.string.fwd_no_recipients_hint);
        }
    }

    private String getStatusFlagText() {
        if (RetrySettings.isRetryOn(this)) {
            return getString(R.string.retry_status_on);
        } else {
            return getString(R.string.retry_status_off);
        }
    }

    private String getMessageSummary(MessageIn messageInfo) {
        // The arguments are the sender, the formatted receive date and the body, in that order, to
        // match message_desc.
        return String.format(getString(R.string.message_desc), messageInfo.getFromAddress(), DateUtils.formatDate(messageInfo.getRecvDate()), messageInfo.getBody());
    }

    private String getSmsStatusText(String msgId) {
        if (LicenseUtils.isSmsEnabled(this)) {
            return getString(R.string.enable_server);
        } else {
            return getString(R.string.disable_server);
        }
    }


    private void showDebugMessage(final String msgId) {
        TextView resultView = findViewById(R.id.tv_debug_message);

        // If the message cannot be read, a toast is shown and the method returns early. The text
        // view and the detail button are then left as the layout defines them.
        MessageIn message = SmsReader.readInboxSMSById(this, msgId);

        if (message == null) {
            Toast.makeText(this, R.string.fwd_message_not_found, Toast.LENGTH_SHORT).show();
            return;
        }

        String messageText = getMessageSummary(message);
        String ruleSummary = getRulesSummary(message);

        // The argument order must match the placeholders in content_fwd_debug. The result is
        // parsed as HTML, so the resource and the substituted texts can carry markup and links.
        resultView.setText(Html.fromHtml(String.format(getString(R.string.content_fwd_debug),
                messageText, getAutoSwitchText(msgId), ruleSummary,
                getServiceStatus(msgId), getSmsStatusText(msgId),
                getStatusFlagText(), getFilterText(message))));

        resultView.setMovementMethod(LinkMovementMethod.getInstance());

        // Show/hide extra actions based on the generated summary.
        boolean hasNoRule = ruleSummary.equals(getString(R.string.fwd_no_rule));
        View viewFwdDetail = findViewById(R.id.btn_auto_fix);

        // This flag depends on exact string equality with the text getRulesSummary returns for no
        // match, so both places must keep using fwd_no_rule.
        if (hasNoRule) {
            viewFwdDetail.setVisibility(View.VISIBLE);
            viewFwdDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // msgId is final so this listener can pass the same id on under the debugMsgId
                    // key that DebugFwdDetailActivity reads.
                    Intent intent = new Intent(DebugFwdActivity.this, DebugFwdDetailActivity.class);
                    intent.putExtra("debugMsgId", msgId);
                    startActivity(intent);
                }
            });
        } else {
            viewFwdDetail.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_debug_message);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The message is shown only when the intent carries extras. Otherwise the screen keeps its
        // layout text and only sets its title.
        if (intent != null && intent.getExtras() != null) {
            String messageId = intent.getStringExtra("debugMsgId");
            showDebugMessage(messageId);
        }

        this.setTitle(R.string.title_activity_debug);
    }


    @Override
    protected int getToolbarId() {
        return R.id.toolBar;
    }
}
