/*
 * Shows how every stored rule relates to one inbox SMS, identified by the debugMsgId extra. It
 * loads all rules from RuleDao, not just the matching ones, and asks EmailRuleMatcher.explainMatch
 * about each one. The per-rule lines are joined into HTML and placed in the content_debug_rule
 * format after a summary of the message.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.RuleDao;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.utils.DateUtils;
import com.syvotec.wozhuan3.utils.EmailRuleMatcher;
import com.syvotec.wozhuan3.utils.SmsReader;

import java.util.Iterator;
import java.util.List;

public class DebugFwdDetailActivity extends BaseSubActivity {
    private String getRuleResults(MessageIn messageIn) {
        EmailRuleMatcher ruleMatcher = new EmailRuleMatcher(this);
        List<Rule> rulesList = RuleDao.getAllRules(this);
        // With no stored rules, the whole rules section becomes the no_rule_found text.
        if (rulesList == null || rulesList.size() == 0) return getString(R.string.no_rule_found);

        StringBuffer resultDesc = new StringBuffer();
        Iterator<Rule> ruleIter = rulesList.iterator();
        while (ruleIter.hasNext()) {
            Rule rule = ruleIter.next();
            // explainMatch is called for every rule whatever the outcome, so the list also
            // includes rules that fail to match.
            String ruleMatchResult = ruleMatcher.explainMatch(this, rule, messageIn);

            // Each entry ends with two HTML line breaks, which Html.fromHtml renders as a gap
            // between rules.
            String desc = String.format(getString(R.string.rule_result), rule.getDescription(), ruleMatchResult) + "<br><br>";
            resultDesc.append(desc);
        }

        return resultDesc.toString();
    }

    private String getMessageSummary(MessageIn messageInfo) {
        return String.format(getString(R.string.message_desc), messageInfo.getFromAddress(), DateUtils.formatDate(messageInfo.getRecvDate()), messageInfo.getBody());
    }

    private void showMessageDetail(String msgId) {
        TextView resultView = findViewById(R.id.tv_debug_message_detail);

        // If the message cannot be read, a toast is shown and the method returns before the text
        // view is touched.
        MessageIn message = SmsReader.readInboxSMSById(this, msgId);

        if (message == null) {
            Toast.makeText(this, R.string.fwd_message_not_found, Toast.LENGTH_SHORT).show();
            return;
        }

        resultView.setText("xxx");
        // The rule section is part of the HTML string, so rule descriptions and match explanations
        // are also parsed as markup.
        resultView.setText(Html.fromHtml(String.format(getString(R.string.content_debug_rule), getMessageSummary(message), getRuleResults(message))));
        resultView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_debug_message_detail);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            String messageId = intent.getStringExtra("debugMsgId");
            showMessageDetail(messageId);
        }

        this.setTitle(R.string.title_activity_rule_analysis);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolBar;
    }
}
