package com.syvotec.wozhuan3.utils;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.syvotec.wozhuan3.PhoneTables;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.RuleDao;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.ui.rule.EditRuleActivity;
import com.syvotec.wozhuan3.ui.rule.EditSMTPActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support for the SMS forwarding tests. */
public class ForwardingFixtures {

    /** Unlicensed user, forwarding switched on, no rules, nothing forwarded this month or sent yet. */
    public static Application freshState() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        clearRules();
        SettingsStore.getInstance(app).putValue(app, "autoswitch", "true");
        SettingsStore.getInstance(app).removeValue(app, "DB_LICENSE_LIMITED");
        LicenseUtils.clearVip(app);
        ForwardCountUtil.setMonthlyCount(app, 0);
        PhoneTables.clearSent();
        return app;
    }

    /** The app's database outlives a test, so every test leaves it without rules. */
    public static void clearRules() {
        Application app = RuntimeEnvironment.getApplication();
        for (Rule r : RuleDao.getAllRules(app)) {
            RuleDao.deleteRule(app, r.getRuleMD5());
        }
    }

    /** A stored SMS rule as the rule screen makes it, made 10 minutes ago. */
    public static Rule storeRule(int type, String from, String content, String to) {
        Rule r = new Rule();
        r.setDescription("r" + type);
        r.setType(type);
        r.setFrom(from);
        r.setFromContent(content);
        r.setToSms(true);
        r.setTo(to);
        r.setCreateTime(System.currentTimeMillis() - 600000);
        r.setUpdateTime(r.getCreateTime());
        RuleDao.insertRule(RuntimeEnvironment.getApplication(), r, "user.rules");
        return r;
    }

    /** Fills in and saves the SMTP screen (password login, no SSL). */
    public static void saveSmtp(int port, String user, String password) {
        EditSMTPActivity a = Robolectric.buildActivity(EditSMTPActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_mail_smtp_host_addr)).setText("127.0.0.1");
        ((EditText) a.findViewById(R.id.et_mail_smtp_host_addr_port)).setText(String.valueOf(port));
        ((EditText) a.findViewById(R.id.et_mail_user_name)).setText(user);
        ((EditText) a.findViewById(R.id.et_mail_user_passwd)).setText(password);
        a.onSave(null);
    }

    /** Opens the rule screen for a sender rule with these targets. */
    public static EditRuleActivity openRule(String from, String smsTo, String emails) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditRuleActivity.class)
                .putExtra("ruleType", Rule.RULE_COUNTER).putExtra("ruleFrom", from)
                .putExtra("fwdBySms", smsTo != null).putExtra("ruleTo", smsTo).putExtra("ruleEmails", emails);
        return Robolectric.buildActivity(EditRuleActivity.class, intent).setup().get();
    }

    /** Taps save on the rule screen; returns the number of stored rules. */
    public static int save(EditRuleActivity a) {
        a.onSaveRule(null);
        shadowOf(Looper.getMainLooper()).idle();
        return RuleDao.countRules(a);
    }
}
