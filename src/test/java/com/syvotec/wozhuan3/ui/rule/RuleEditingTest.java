package com.syvotec.wozhuan3.ui.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.RuleDao;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RuleEditingTest {

    @Test
    public void addEditAndDeleteARuleWithOneRuleForTheFreeUser() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppUtils.getPermissionsForKeys(app));
        ActivityController<RulesActivity> controller = Robolectric.buildActivity(RulesActivity.class).setup();
        RulesActivity rules = controller.get();
        ListView listView = rules.findViewById(R.id.rulesList);
        ListAdapter list = listView.getAdapter();
        assertEquals(0, list.getCount());

        // Add: the menu's sender-number rule opens the editor; fill it in and save.
        rules.onOptionsItemSelected(new RoboMenuItem(1));
        EditRuleActivity editor = openEditor(rules);
        fill(editor, "Bank", "95588", "13800000000");
        // E-mail (forwarded through the server, as the e-mail screen stores it) and Telegram
        // targets are typed in.
        SettingsStore.getInstance(app).putString(app, "DB_EMAIL_FWDBYCLOUD_SWITCH", "true");
        ((CheckBox) editor.findViewById(R.id.cb_fwd_to_email_addresses)).setChecked(true);
        type(editor.findViewById(R.id.et_rule_to_email_addresses), "me@example.com");
        ((CheckBox) editor.findViewById(R.id.cb_fwd_to_telegram)).setChecked(true);
        type(editor.findViewById(R.id.et_rule_to_telegram), "@me");
        save(editor);
        assertEquals(app.getString(R.string.rule_added), ShadowToast.getTextOfLatestToast());
        assertEquals("me@example.com", RuleDao.getAllRules(app).get(0).getToEmailAddresses());
        assertEquals("@me", RuleDao.getAllRules(app).get(0).getFwdTelegramTargetUsernames());
        controller.pause().resume();
        assertEquals(1, list.getCount());
        RuleDetailView row = (RuleDetailView) list.getView(0, null, listView);
        assertEquals("Bank", row.getTvRuleDesc().getText().toString());

        // Edit: the row's manage button opens the editor on the stored rule.
        row.getBtnManage().performClick();
        editor = openEditor(rules);
        assertEquals("95588", ((TextView) editor.findViewById(R.id.et_rule_from)).getText().toString());
        // With every channel unticked, the typed e-mail address is no channel: nothing is saved.
        ((CheckBox) editor.findViewById(R.id.cb_fwd_by_sms)).setChecked(false);
        ((CheckBox) editor.findViewById(R.id.cb_fwd_to_email_addresses)).setChecked(false);
        ((CheckBox) editor.findViewById(R.id.cb_fwd_to_telegram)).setChecked(false);
        save(editor);
        assertEquals(app.getString(R.string.rule_err_no_channel), ShadowToast.getTextOfLatestToast());
        ((CheckBox) editor.findViewById(R.id.cb_fwd_by_sms)).setChecked(true);
        ((TextView) editor.findViewById(R.id.tv_rule_desc)).setText("Bank card");
        save(editor);
        assertEquals(app.getString(R.string.rule_updated), ShadowToast.getTextOfLatestToast());
        List<Rule> stored = RuleDao.getAllRules(app);
        assertEquals(1, stored.size());
        assertEquals("Bank card", stored.get(0).getDescription());
        assertEquals("13800000000", stored.get(0).getTo());

        // Free limit: without a licence a second rule is refused with the VIP prompt.
        rules.onOptionsItemSelected(new RoboMenuItem(1));
        editor = openEditor(rules);
        fill(editor, "Other", "10086", "13900000000");
        save(editor);
        assertEquals(app.getString(R.string.vip_needed_more_rules), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(1, RuleDao.countRules(app));

        // Delete: the row's delete button asks first; OK removes it from the store and the list.
        controller.pause().resume();
        ((RuleDetailView) list.getView(0, null, listView)).getBtnDel().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, RuleDao.countRules(app));
        assertEquals(0, list.getCount());
    }

    private static EditRuleActivity openEditor(RulesActivity rules) {
        Intent intent = shadowOf(rules).getNextStartedActivity();
        assertEquals(EditRuleActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EditRuleActivity.class, intent).setup().get();
    }

    private static void fill(EditRuleActivity editor, String desc, String from, String to) {
        ((TextView) editor.findViewById(R.id.tv_rule_desc)).setText(desc);
        ((TextView) editor.findViewById(R.id.et_rule_from)).setText(from);
        ((CheckBox) editor.findViewById(R.id.cb_fwd_by_sms)).setChecked(true);
        ((TextView) editor.findViewById(R.id.et_rule_to)).setText(to);
    }

    /** Types as the keyboard does, through the view's input connection. */
    private static void type(View field, String text) {
        field.requestFocus();
        field.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
    }

    /** Clicks the layout's save button (android:onClick="onSaveRule"). */
    private static void save(EditRuleActivity editor) {
        ArrayList<View> found = new ArrayList<>();
        editor.getWindow().getDecorView().findViewsWithText(found, "Save", View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if ("Save".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
