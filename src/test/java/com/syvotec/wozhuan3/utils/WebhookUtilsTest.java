package com.syvotec.wozhuan3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.domain.Rule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.forward.IncomingMessageThread;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import server.StubSupport;

@RunWith(RobolectricTestRunner.class)
public class WebhookUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final StubSupport stub = new StubSupport();

    @After
    public void tearDown() {
        stub.stop();
    }

    /** WeCom wins over DingTalk; each space-separated WeCom target is one task of type 3. */
    @Test
    public void forwardRequestSendsEachBotTargetOfTheFirstChannel() {
        IncludeTargetsBean targets = new IncludeTargetsBean();
        targets.setFwdToQywx(true);
        targets.setFwdToQywxTargets("https://q/1 https://q/2");
        targets.setFwdToDingding(true);
        targets.setFwdToDingdingTargets("https://d/1");
        MsgFwdRequest request = StubSupport.forward(context, targets, "bot message");
        JsonArray sent = stub.await("saveWebhook", 2);
        assertEquals(2, sent.size());
        for (int i = 0; i < 2; i++) {
            assertEquals("https://q/" + (i + 1), sent.get(i).getAsJsonObject().get("webhookUrl").getAsString());
            assertEquals(3, sent.get(i).getAsJsonObject().get("type").getAsInt());
            assertTrue(sent.get(i).getAsJsonObject().get("messageContent").getAsString().contains("bot message"));
        }
        assertTrue(StubSupport.waitFor(() -> "[]".equals(SettingsStore.getInstance(context).getValue(context, "DB_WEBHOOK_TODO_REQS"))));
        assertEquals(2, stub.await("saveWebhook", 0).size());

        // Sent again with one more target, typed after two spaces: only the new one goes out.
        targets.setFwdToQywxTargets("https://q/1  https://q/3");
        WebhookUtils.forwardRequest(context, request);
        sent = stub.await("saveWebhook", 3);
        assertEquals("https://q/3", sent.get(2).getAsJsonObject().get("webhookUrl").getAsString());
        assertTrue(StubSupport.waitFor(() -> "[]".equals(SettingsStore.getInstance(context).getValue(context, "DB_WEBHOOK_TODO_REQS"))));
        assertEquals(3, stub.await("saveWebhook", 0).size());
    }

    /** An SMS matching a rule goes to the rule's own webhook URL and to its DingTalk bot. */
    @Test
    public void ruleWebhookAndBotReceiveTheSms() throws Exception {
        MockWebServer hook = new MockWebServer();
        hook.enqueue(new MockResponse().setBody("{\"status\":\"ok\"}"));
        hook.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        Rule rule = new Rule("all");
        rule.setType(3);
        rule.setFwdWebhook(true);
        rule.setWebhookUrl(hook.url("/hook").toString());
        rule.setFwdDingding(true);
        rule.setToDingdingUrl("https://d/9");
        MessageIn sms = new MessageIn();
        sms.setFromAddress("+8613800000000");
        sms.setBody("code 1234 for login");
        sms.setRecvDate(System.currentTimeMillis() + 1);
        new IncomingMessageThread(context, sms, false, rule).run();
        RecordedRequest request = hook.takeRequest(10, TimeUnit.SECONDS);
        hook.shutdown();
        assertEquals("POST", request.getMethod());
        assertTrue(request.getBody().readUtf8().contains("code 1234 for login"));
        JsonArray bot = stub.await("saveWebhook", 1);
        assertEquals(1, bot.get(0).getAsJsonObject().get("type").getAsInt());
        assertEquals("https://d/9", bot.get(0).getAsJsonObject().get("webhookUrl").getAsString());
    }
}
