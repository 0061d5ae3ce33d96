package app.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.domain.SendMailRequest;
import com.syvotec.wozhuan3.utils.EmailForwarder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubSupport;

@RunWith(RobolectricTestRunner.class)
public class EmailSendTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final StubSupport stub = new StubSupport();

    @After
    public void tearDown() {
        stub.stop();
        System.clearProperty("wozhuan3.emailQuota");
    }

    /** Cloud mail goes to the server's mail relay until the month's quota is used up. */
    @Test
    public void cloudMailIsRelayedUntilTheQuotaIsUsed() {
        System.setProperty("wozhuan3.emailQuota", "1");
        SettingsStore.getInstance(context).putValue(context, "DB_EMAIL_FWDBYCLOUD_SWITCH", "true");
        MsgFwdRequest first = StubSupport.forward(context, mailTo("me@example.com"), "first notice");
        JsonObject mail = stub.await("saveEmail", 1).get(0).getAsJsonObject();
        assertEquals("me@example.com", mail.get("to").getAsString());
        assertTrue(mail.get("body").getAsString().contains("first notice"));
        assertTrue(StubSupport.waitFor(() -> isSent(first)));

        MsgFwdRequest second = StubSupport.forward(context, mailTo("me@example.com"), "second notice");
        assertTrue(StubSupport.waitFor(() -> String.valueOf(SettingsStore.getInstance(context).getValue(context, "EMAIL_TODO_REQS")).contains("second notice")));
        EmailForwarder.retryPendingEmails(context);
        assertFalse(isSent(second));
        assertEquals(1, stub.await("saveEmail", 0).size());
    }

    private static IncludeTargetsBean mailTo(String address) {
        IncludeTargetsBean targets = new IncludeTargetsBean();
        targets.setFwdToEmail(true);
        targets.setFwdToEmailTargets(address);
        return targets;
    }

    private boolean isSent(MsgFwdRequest request) {
        SendMailRequest mail = new SendMailRequest();
        mail.setSmsKey(request.getKey());
        mail.setTo(request.getTarget().getFwdToEmailTargets());
        return EmailForwarder.isEmailSent(context, mail.getKey());
    }
}
