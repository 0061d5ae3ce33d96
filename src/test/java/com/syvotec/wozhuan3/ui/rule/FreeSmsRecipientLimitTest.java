package com.syvotec.wozhuan3.ui.rule;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.RuleDao;
import com.syvotec.wozhuan3.utils.ForwardingFixtures;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FreeSmsRecipientLimitTest {

    private static Intent picked(String... numbers) {
        return new Intent().putStringArrayListExtra("numbers", new ArrayList<>(Arrays.asList(numbers)));
    }

    @After
    public void tearDown() {
        ForwardingFixtures.clearRules();
    }

    @Test
    public void unlicensedUserMayPickOnlyOneSmsRecipient() {
        ForwardingFixtures.freshState();
        EditRuleActivity a = ForwardingFixtures.openRule("10086", "13800000001", null);
        TextView to = a.findViewById(R.id.et_rule_to);
        a.onActivityResult(118, Activity.RESULT_OK, picked("13800000007", "13800000008"));
        assertEquals("13800000001", to.getText().toString());
        assertEquals(a.getString(2131755596), ShadowToast.getTextOfLatestToast());

        a.onActivityResult(118, Activity.RESULT_OK, picked("13800000007"));
        assertEquals("13800000007", to.getText().toString());
        assertEquals(1, ForwardingFixtures.save(a));
        assertEquals("13800000007", RuleDao.getAllRules(a).get(0).getTo());
    }
}
