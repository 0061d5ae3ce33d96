/*
 * Shows one SMS, passed in the launching intent as the serializable extra "smsIn", and offers
 * actions on it and its sender. onCreate sets the layout and calls loadMessage. loadMessage stores
 * the message in smsMessage, marks an unread incoming message as read and calls showMessage to
 * fill the body, time and title. Every later handler reads the shared smsMessage field. Actions
 * come both from layout click handlers (call, create a forwarding rule, delete, reply, share) and
 * from an overflow submenu whose item ids are the MENU_RULE_ constants. Deleting or replying ends
 * with exitApp, which notifies App and closes the screen.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.config.AppLog;
import app.config.ServerUrls;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.ContactNameResolver;
import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.ui.rule.EditRuleActivity;
import com.syvotec.wozhuan3.utils.CallHelper;
import com.syvotec.wozhuan3.utils.DateUtil;
import com.syvotec.wozhuan3.utils.SmsForwarder2;

public class NewMessageDetailActivity extends BaseSubActivity {
    /**
     * Item ids for the overflow submenu; onOptionsItemSelected compares item.getItemId() against
     * these values.
     */
    private static final int MENU_RULE_CALL = 2;
    private static final int MENU_RULE_CREATE_FWD = 4;
    private static final int MENU_RULE_DELETE_SESSION = 5;

    private static final int MENU_RULE_COPY_SMS = 7;
    private static final int MENU_RULE_FWD_SMS = 8;
    /**
     * The message on screen, assigned only in loadMessage; its type, address and body drive each
     * action below.
     */
    ISMS smsMessage;
    /**
     * The body and time views are looked up lazily in showMessage, and their text is set only on
     * that first lookup, while the field is still null.
     */
    TextView bodyView;
    TextView timeView;
    EditText replyInput;

    public RelativeLayout contentLayout;

    /**
     * A missing intent or missing extras closes the activity, while a missing "smsIn" entry
     * returns early with nothing shown.
     */
    private void loadMessage() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            finish();
            return;
        }
        ISMS sms = (ISMS) intent.getExtras().getSerializable("smsIn");
        if(sms == null) {
            return;
        }
        smsMessage = sms;

        // 类型 0：收到的短信
        if (smsMessage.getType() == 0 && smsMessage instanceof MessageIn) {
            MessageIn smsIn = (MessageIn) smsMessage;
            // Only an incoming MessageIn that is still unread is marked read, by its message id,
            // so opening an already-read message writes nothing.
            if (smsIn.isUnRead()) {
                //标记为已读
                SmsForwarder2.markSmsRead(this.getBaseContext(), smsMessage.getMessageId());
            }
        }

        showMessage();
    }

    /**
     * Any exception from App.onAppReady is swallowed so that finish() still runs and the screen
     * closes.
     */
    private void exitApp() {
        try {
            App.onAppReady(this);
        } catch (Exception ex) {
        }
        finish();
    }

    private void showMessage() {
        // Each view is filled only while its field is null, so a repeated call refreshes the title
        // but leaves the body and time as first set.
        if (bodyView == null) {
            bodyView = findViewById(R.id.message_body);
            if (bodyView != null) {
                bodyView.setText(smsMessage.getBody());
            }
        }
        if (timeView == null) {
            timeView = findViewById(R.id.message_date);
            if (timeView != null)
                timeView.setText(DateUtil.formatTime(this, smsMessage.getOccurTime()));
        }

        // With a resolved contact name the title reads e.g. "Name(+123)"; when the resolver
        // returns null the bare sender address is used.
        String displayName = ContactNameResolver.getDisplayName(this,
                smsMessage.getFromAddress());
        if (displayName == null) {
            setTitle(smsMessage.getFromAddress());
        } else {
            setTitle(displayName + "(" + smsMessage.getFromAddress() + ")");
        }
    }

    /**
     * Layout click handler; dials the sender through CallHelper, the same call as the
     * MENU_RULE_CALL menu item.
     */
    public void onCall(View v) {
        CallHelper.dialNumber(this, smsMessage.getFromAddress());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The content view is set before the base onCreate runs, so the views in this layout,
        // including the toolbar returned by getToolbarId, already exist at that point.
        setContentView(R.layout.activity_new_message_detail);
        super.onCreate(savedInstanceState);
        contentLayout = findViewById(R.id.message_content);

        loadMessage();

    }

    /**
     * Opens EditRuleActivity preset to a forwarding rule (ServerUrls.INSTR_FWDRULE) with the
     * sender address as "ruleFrom"; the MENU_RULE_CREATE_FWD branch builds the same intent.
     */
    public void onCreateFwdRule(View v) {
        Intent intent = new Intent(getBaseContext(), EditRuleActivity.class);
        intent.putExtra("ruleType", ServerUrls.INSTR_FWDRULE);
        intent.putExtra("ruleFrom", smsMessage.getFromAddress());
        startActivity(intent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String MENU_SMS_SESSION_FLOW_SUBMENU_TAG = "overflow_of_sms_session_flow";
        // All actions live in one submenu; the tag string is its title, and its own item is shown
        // as an always-visible icon in the action bar.
        SubMenu smsSessionFlowMenu = menu.addSubMenu(MENU_SMS_SESSION_FLOW_SUBMENU_TAG)
                .setIcon(R.drawable.ic_more_vert_white_48dp);
        // Order values 1, 3, 6 and 7 place call, create rule, copy and forward in that sequence
        // within the submenu.
        smsSessionFlowMenu.add(0, MENU_RULE_CALL, 1,
                getString(R.string.menu_call));
        smsSessionFlowMenu.add(0, MENU_RULE_CREATE_FWD, 3,
                getString(R.string.sms_menu_create_fwdrule));
        smsSessionFlowMenu.add(0, MENU_RULE_COPY_SMS, 6,
                getString(R.string.sms_menu_copy_sms));
        smsSessionFlowMenu.add(0, MENU_RULE_FWD_SMS, 7,
                getString(R.string.sms_menu_forward_sms));
        smsSessionFlowMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Asks for confirmation; which == 0 is taken as the confirming choice, after which the inbox
     * messages for the sender's address are deleted through SmsForwarder2 and the screen closes
     * through exitApp.
     */
    public void onDeleteAll(View v) {


        DialogUtils.showConfirm(this, null, getString(R.string.label_ask_for_delete_call_items), new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int which) {
                if (which == 0) {
                    SmsForwarder2.deleteInboxByAddress(NewMessageDetailActivity.this, smsMessage.getFromAddress());
                    exitApp();
                }
            }
        });
       }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each id is tested with its own if, and the item is passed on to super at the end whether
        // or not it matched.
        if (item.getItemId() == MENU_RULE_CALL) {
            AppLog.logDebug("sms detail call");
            CallHelper.dialNumber(this, smsMessage.getFromAddress());
        }
        if (item.getItemId() == MENU_RULE_CREATE_FWD) {
            AppLog.logDebug("sms detail create fwd rule");
            Intent intent = new Intent(getBaseContext(), EditRuleActivity.class);
            intent.putExtra("ruleType", ServerUrls.INSTR_FWDRULE);
            intent.putExtra("ruleFrom", smsMessage.getFromAddress());
            startActivity(intent);
        }
        // Same confirm-then-delete path as onDeleteAll.
        if (item.getItemId() == MENU_RULE_DELETE_SESSION) {
            AppLog.logDebug("sms detail delete session");
            DialogUtils.showConfirm(this, null, getString(R.string.label_ask_for_delete_call_items), new DialogUtils.DialogCallback() {
                @Override
                public void onResult(int which) {
                    if (which == 0) {
                        SmsForwarder2.deleteInboxByAddress(NewMessageDetailActivity.this, smsMessage.getFromAddress());
                        exitApp();
                    }
                }
            });
        }

        if (item.getItemId() == MENU_RULE_COPY_SMS) {
            AppLog.logDebug("sms detail copy");
            // The toast appears only when copyToClipboard reports success.
            if (SmsForwarder2.copyToClipboard(this, smsMessage)) {
                Toast.makeText(this, R.string.message_copied, Toast.LENGTH_LONG).show();
            }


        }
        if (item.getItemId() == MENU_RULE_FWD_SMS) {
            AppLog.logDebug("sms detail fwd");
            // Passes the whole message object to FwdSMSActivity as the "sms" extra.
            Intent intent = new Intent(this, FwdSMSActivity.class);
            intent.putExtra("sms", smsMessage);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    public void onReply(View v) {
        // 只回复收到的短信
        if (smsMessage.getType() != 0) return;
        // Sending needs non-empty text and a MessageIn; the text goes to the sender through
        // sendSmsParts and the activity exits, otherwise a toast asks for valid text. If the reply
        // field is absent from the layout, nothing happens.
        replyInput = findViewById(R.id.reply_sms_text);
        if (replyInput != null) {
            String text = replyInput.getText().toString();
            if (text != null && text.length() > 0 && smsMessage instanceof MessageIn) {
                SmsForwarder2
                        .sendSmsParts(this, text, ((MessageIn) smsMessage).getFromAddress());
                exitApp();
                return;
            }
            Toast.makeText(this, R.string.label_need_valid_sms, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shares only the message body as plain text through the system chooser, with a fixed subject
     * string.
     */
    public void onShare(View v) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String msg = smsMessage.getBody();
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.hint_message_share_subject));
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.hint_message_share_to)));
    }

    /**
     * Gives BaseSubActivity the id of this layout's toolbar.
     */
    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

}
