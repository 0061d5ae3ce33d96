/*
 * Forwards one SMS, handed in as a serialised ISMS under the extra sms, to recipients the user
 * types or picks from contacts. The body is shown in an editable field. onFwdSMS splits the
 * space-separated recipients, sends the body to each through SmsForwarder2, then calls
 * App.onAppReady and closes. The screen can also open the rule editor prefilled with the sender of
 * an incoming message.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import app.config.ServerUrls;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.ui.ChooseContactsActivity;
import com.brirodor.base.utils.ContactNameResolver;
import com.brirodor.base.utils.PermissionUtils;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.ui.rule.EditRuleActivity;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.SmsForwarder2;

import java.util.ArrayList;

public class FwdSMSActivity extends BaseSubActivity {
    ISMS sms;
    EditText recipientsEdit;
    EditText bodyEdit;

    /**
     * 从{@link Intent}中加载短信数据并显示在界面上
     */
    private void loadSmsFromIntent() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // Any object under this key that is not an ISMS fails the cast; with no extras the fields
        // stay empty.
        sms = (ISMS) intent.getExtras().getSerializable("sms");
        showSmsBody();
    }

    private void closeAfterForward() {
        App.onAppReady(this);
        finish();
    }

    /**
     * 将短信内容显示在body编辑区
     */
    private void showSmsBody() {
        // Both guards matter: an intent without the sms extra leaves sms null, and the body field
        // must be found first.
        if (bodyEdit != null && sms != null)
            bodyEdit.setText(sms.getBody());
    }

    @Override
    protected String[] getRequiredPermissions() {
        return AppUtils.getPermissionsForKeys(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 111 matches the request code in onChooseFwdUsers; the chosen entries are joined onto the
        // text already typed, separated by spaces.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> chosenNumbers = data.getStringArrayListExtra("selected");
            String editString = recipientsEdit.getText().toString();
            String text = ContactNameResolver.joinNames(editString, chosenNumbers, " ");
            recipientsEdit.setText(text);
            recipientsEdit.setSelected(true);
        }
    }

    public void onChooseFwdUsers(View view) {
        Intent chooseIntent = new Intent(getBaseContext(), ChooseContactsActivity.class);
        startActivityForResult(chooseIntent, 111);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fwd_sms);

        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);

        recipientsEdit = findViewById(R.id.input_recipients);
        bodyEdit = findViewById(R.id.input_body);
        // The keyboard is forced open only when the recipients field actually gets focus.
        if (recipientsEdit.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        // This must come after bodyEdit is found, since showSmsBody writes into it.
        loadSmsFromIntent();
        setTitle(getString(R.string.fwd_data_content_type_sms));
    }

    public void onCreateAutoFwdRule(View view) {
        Intent intent = new Intent(getBaseContext(), EditRuleActivity.class);
        intent.putExtra("ruleType", ServerUrls.FORWARD_RULE_TYPE);
        // Only incoming messages carry a sender to prefill the rule with.
        if (sms != null && sms instanceof MessageIn) {
            intent.putExtra("ruleFrom", ((MessageIn) sms).getFromAddress());
        }
        startActivity(intent);
    }

    public void onFwdSMS(View view) {
        Context context = this;
        // Without SEND_SMS nothing is sent and the screen stays open.
        if (!PermissionUtils.hasAllPermissions(this, new String[]{Manifest.permission.SEND_SMS})) {
            Toast.makeText(context, R.string.alert_need_permission, Toast.LENGTH_SHORT).show();
            return;
        }
        String body;
        String recipients = recipientsEdit.getText().toString();
        // A blank recipient list or a blank body returns silently; the body itself is sent
        // untrimmed.
        if (recipients == null || recipients.trim().length() == 0) {
            return;
        }
        body = bodyEdit.getText().toString();
        if (body == null || body.trim().length() == 0) {
            return;
        }
        // 如果没有空格, 则不需要分解
        if (recipients.indexOf(" ") == -1) {
            SmsForwarder2.sendSmsWithLog(context, body, recipients);
        } else {
            // Runs of spaces give empty tokens, which are skipped: "a  b" splits into a, an empty
            // string and b, and sends two messages.
            String[] recipientArr = recipients.split(" ");
            if (recipientArr != null && recipientArr.length > 0) {
                for (String r : recipientArr) {
                    if (r.length() == 0) {
                        continue;
                    }
                    SmsForwarder2.sendSmsWithLog(context, body, r);
                }
            }
        }
        closeAfterForward();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
