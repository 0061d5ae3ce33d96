package com.syvotec.wozhuan3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
public class TelebotTaskQueueTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final StubSupport stub = new StubSupport();

    @After
    public void tearDown() {
        stub.stop();
    }

    /** A rule's Telegram users get the SMS through the bot relay; the test message goes there too. */
    @Test
    public void smsAndTestMessageReachTheTelegramRelay() {
        Rule rule = new Rule("tg");
        rule.setType(3);
        rule.setFwdTelegram(true);
        rule.setFwdTelegramTargetUsernames("alice bob");
        MessageIn sms = new MessageIn();
        sms.setFromAddress("+8613800000001");
        sms.setBody("bank notice 42");
        sms.setRecvDate(System.currentTimeMillis() + 1);
        new IncomingMessageThread(context, sms, false, rule).run();
        JsonObject task = stub.await("saveTelebot", 1).get(0).getAsJsonObject();
        assertEquals("alice bob", task.get("targetUsernames").getAsString());
        assertTrue(task.get("messageContent").getAsString().contains("bank notice 42"));
        assertTrue(StubSupport.waitFor(() -> "alice bob".equals(TelebotTaskQueue.getSentTargets(context, sms))));

        TestMessageFactory.testWzBot(context);
        JsonArray all = stub.await("saveTelebot", 2);
        assertEquals("sample_bot_user", all.get(1).getAsJsonObject().get("targetUsernames").getAsString());
    }
}
