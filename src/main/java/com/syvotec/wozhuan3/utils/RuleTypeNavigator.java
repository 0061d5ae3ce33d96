/*
 * Opens EditRuleActivity for the rule kind whose localized label was picked, passing the kind as
 * the ruleType extra. The four labels map to flagCounter, flagFirst, flagSecond and 3, the same
 * type codes that EmailRuleMatcher tests.
 */
package com.syvotec.wozhuan3.utils;

import android.app.Activity;
import android.content.Intent;

import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.ui.rule.EditRuleActivity;

import app.config.ServerUrls;

public final class RuleTypeNavigator {
    private RuleTypeNavigator() {}

    public static void startRuleEditor(Activity activity, String selectedName) {
        // A blank selection opens nothing.
        if (!TextUtils2.isNotBlank(selectedName)) return;

        // Labels are compared exactly against the current locale's strings, so an unknown or
        // differently localized name opens nothing.
        if (selectedName.equals(activity.getString(R.string.one_level_rule))) {
            Intent intent = new Intent(activity, EditRuleActivity.class);
            intent.putExtra("ruleType", ServerUrls.flagCounter);
            activity.startActivity(intent);
            return;
        } else if (selectedName.equals(activity.getString(R.string.two_level_rule))) {
            Intent intent = new Intent(activity, EditRuleActivity.class);
            intent.putExtra("ruleType", ServerUrls.flagFirst);
            activity.startActivity(intent);
            return;
        } else if (selectedName.equals(activity.getString(R.string.two_level_rule_and))) {
            Intent intent = new Intent(activity, EditRuleActivity.class);
            intent.putExtra("ruleType", ServerUrls.flagSecond);
            activity.startActivity(intent);
            return;
        } else if (selectedName.equals(activity.getString(R.string.two_level_rule_by_group))) {
            Intent intent = new Intent(activity, EditRuleActivity.class);
            intent.putExtra("ruleType", 3);
            activity.startActivity(intent);
            return;
        }
    }
}
