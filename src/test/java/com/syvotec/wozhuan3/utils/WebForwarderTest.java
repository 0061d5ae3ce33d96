package com.syvotec.wozhuan3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.Rule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.forward.IncomingMessageThread;
import server.StubSupport;

@RunWith(RobolectricTestRunner.class)
public class WebForwarderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final StubSupport stub = new StubSupport();

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * An SMS of a web rule and a notification with web on both reach the server's web relay; the
     * custom URL is a licensed option, so it is not used for the unlicensed user.
     */
    @Test
    public void smsAndNotificationReachTheWebRelay() {
        WebForwarder.saveWebSettings(context, false, true, "http://127.0.0.1:1/custom");
        Rule rule = new Rule("web");
        rule.setType(3);
        rule.setToWeb(true);
        MessageIn sms = new MessageIn();
        sms.setFromAddress("+8613800000002");
        sms.setBody("meeting at 10");
        sms.setRecvDate(System.currentTimeMillis() + 1);
        new IncomingMessageThread(context, sms, false, rule).run();
        JsonArray sent = stub.await("saveWeb", 1);
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).getAsJsonObject().get("body").getAsString().contains("meeting at 10"));
        assertTrue(StubSupport.waitFor(() -> WebForwarder.isWebSent(context, sms.getKey())));

        IncludeTargetsBean targets = new IncludeTargetsBean();
        targets.setFwdToWeb(true);
        StubSupport.forward(context, targets, "battery of watch low");
        sent = stub.await("saveWeb", 2);
        assertEquals(2, sent.size());
        assertEquals("battery of watch low", sent.get(1).getAsJsonObject().get("body").getAsString());
    }
}
