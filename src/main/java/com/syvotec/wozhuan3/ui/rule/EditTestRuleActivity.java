/*
 * Lets the user enter a rule and a title, then sends numbered test SMS messages built from them.
 * onDoTest starts runTest, which checks the input and may go through a permission confirmation
 * that calls it again with afterConfirm true. It then asks for one more confirmation before
 * sending. parseRule turns the rule into a repeat count and a destination, which drive the send
 * loop.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.RingerSettingUtils;
import com.syvotec.wozhuan3.utils.PermissionGuard;
import com.syvotec.wozhuan3.utils.SilentModeUtils;
import com.syvotec.wozhuan3.utils.TestMessageFactory;

/**
 * 规则测试界面
 */
public class EditTestRuleActivity extends BaseSubActivity {

    EditText etRule, etTitle;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_test_edit_rule);
        super.onCreate(savedInstanceState);
        bindViews();
        setTitle(getString(R.string.rule_test));
    }

    @Override
    protected boolean isVipCheckRequired() {
        return false;
    }

    @Override
    protected String[] getRequiredPermissions() {
        return null;
    }

    private void bindViews() {
        etRule = findViewById(R.id.et_rule);
        etTitle = findViewById(R.id.et_title);
    }

    /**
     * Both fields are trimmed first, so text made only of spaces counts as empty and fails.
     */
    private boolean validateInputs() {
        String rule = etRule.getText().toString().trim();
        String title = etTitle.getText().toString().trim();
        return !(TextUtils2.isBlank(rule) || TextUtils2.isBlank(title));
    }

    /**
     * 校验输入和权限后，经确认弹窗发送测试短信；
     * afterConfirm 表示已经过权限确认弹窗
     */
    private void runTest(boolean afterConfirm) {
        if (!validateInputs()) {
            Toast.makeText(getApplicationContext(), R.string.rule_item_invalid, Toast.LENGTH_LONG).show();
            return;
        }
        // The prompt is considered only on the first pass, and the callback re-enters with true,
        // so the confirmed pass cannot prompt again.
        if (!afterConfirm && PermissionGuard.hasEnabledRules(this)) {
            if (PermissionGuard.needsPrompt(true, SilentModeUtils.isSilentMode(this), RingerSettingUtils.isAutoSwitch(this))) {
                PermissionGuard.confirmAndRun(this, true, R.string.filter_rules, () -> runTest(true));
                return;
            }
        }
        // Permissions are checked only on the confirmed pass; a first pass that needs no prompt
        // goes straight to the send dialog.
        if (afterConfirm && !PermissionGuard.hasPermissions(this)) {
            Toast.makeText(this, R.string.perm_need_need_perm_desc, Toast.LENGTH_LONG).show();
            return;
        }
        final String rule = etRule.getText().toString().trim();
        final String title = etTitle.getText().toString().trim();
        final App app = (App) getApplication();
        DialogUtils.show(this, R.string.reminder, R.string.demo_desc, new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int action) {
                // Only action 0 sends; any other dialog result sends nothing.
                if (action == 0) {
                    String sFixTitle = getString(R.string.test_message) + title;
                    Object[] ruleObjs = parseRule(rule);
                    String dest = String.valueOf(ruleObjs[1]);
                    // For this one destination literal, the plain title is sent without the
                    // test-message prefix.
                    if (TextUtils2.isNotBlank(dest) && dest.equalsIgnoreCase("10000000000"))
                        sFixTitle = title;
                    // A count of zero or less sends nothing, and one toast is shown for each
                    // message sent.
                    for (int i = 0; i < Integer.parseInt(String.valueOf(ruleObjs[0])); i++) {
                        TestMessageFactory.sendTestSms(EditTestRuleActivity.this, dest, sFixTitle + "_" + i, app);
                        Toast.makeText(getApplicationContext(), R.string.rule_send_test, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        });

    }

    /**
     * 解析“号码#次数”形式的规则，返回 {次数, 号码}
     */
    private Object[] parseRule(String s) {
        int repCnt = 1;
        // The count is split off only when the text contains both "3606" and "#"; otherwise the
        // whole text is the destination and the count stays 1.
        if (s.contains("3606") && s.contains("#")) {
            try {
                // The count is parsed before the text is cut, so "x3606#ab" throws, is ignored,
                // and keeps count 1 and the whole text; "x3606#3" gives {3, "x3606"}.
                repCnt = Integer.parseInt(s.substring(s.indexOf("#") + 1));
                s = s.substring(0, s.indexOf("#"));
            } catch (Exception ignored) {
            }
        }
        return new Object[]{repCnt, s};
    }

    public void onDoTest(View v) {
        runTest(false);
    }
}
