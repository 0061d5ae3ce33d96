package com.syvotec.wozhuan3.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.Spinner;

import app.forward.IncomingMessageThread;

import com.syvotec.wozhuan3.PhoneTables;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.utils.DateUtils;
import com.syvotec.wozhuan3.utils.ForwardingFixtures;
import com.syvotec.wozhuan3.utils.SmsForwardingTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FwdContentSettingsTest {

    private String forward(Application app, String body, long time) throws Exception {
        MessageIn mi = new MessageIn();
        mi.setFromAddress("10086");
        mi.setBody(body);
        mi.setRecvDate(time);
        PhoneTables.clearSent();
        new IncomingMessageThread(app, mi, true, null).run();
        return PhoneTables.awaitSent(10000);
    }

    @After
    public void tearDown() {
        ForwardingFixtures.clearRules();
    }

    @Test
    public void screenSettingsChangeTheForwardedSms() throws Exception {
        Application app = ForwardingFixtures.freshState();
        PhoneTables.install();
        Robolectric.setupContentProvider(SmsForwardingTest.FakeStores.class, "com.android.contacts");
        ForwardingFixtures.storeRule(Rule.RULE_COUNTER, "10086", null, "13800000009");
        String footer = app.getString(R.string.footer1);
        // Never opened: the sender's name and number, as before.
        assertEquals("13800000009: Hi" + footer + "Bank(10086)", forward(app, "Hi", System.currentTimeMillis()));

        EditFwdContentActivity screen = Robolectric.buildActivity(EditFwdContentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) screen.findViewById(R.id.spinner_source_number)).setSelection(1);
        screen.findViewById(R.id.keepFormatBox).performClick();
        screen.findViewById(R.id.splitLongSmsBox).performClick();
        screen.findViewById(R.id.fwdsignature_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditFwdSuffixActivity suffix = Robolectric.buildActivity(EditFwdSuffixActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) suffix.findViewById(R.id.fwdSuffixContent)).setText("  -- my phone ");
        suffix.onSaveFwdSuffixContent(null);

        long t = System.currentTimeMillis();
        String body = new String(new char[200]).replace('\0', 'x');
        String text = body + footer + "10086 " + DateUtils.formatDateTime(t) + " -- my phone";
        ArrayList<String> parts = SmsManager.getDefault().divideMessage(text);
        // Split: each part goes as an SMS of its own, the last one last.
        assertEquals("13800000009: " + parts.get(parts.size() - 1), forward(app, body, t));
        assertTrue(parts.size() > 1);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
    }
}
