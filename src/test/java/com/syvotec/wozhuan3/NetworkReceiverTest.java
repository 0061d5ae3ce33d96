package com.syvotec.wozhuan3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvotec.wozhuan3.db.SettingsStore;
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
public class NetworkReceiverTest {
    private static final String[] QUEUES = {"DB_WX_TODO_REQLIST", "DB_FWD_BYNETPUSH_TODOTASKS",
            "DB_WEBHOOK_TODO_REQS", "FWD_WEB_TODOS", "DB_TELEBOT_TODO_REQS"};
    private final Context context = RuntimeEnvironment.getApplication();
    private final StubSupport stub = new StubSupport();

    @After
    public void tearDown() {
        stub.stop();
    }

    /** What could not be sent offline is queued, and sent when the network comes back. */
    @Test
    public void pendingForwardsAreSentWhenTheNetworkReturns() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        IncludeTargetsBean targets = new IncludeTargetsBean();
        targets.setFwdToWx(true);
        targets.setFwdToWxTargets("[\"wx-a\"]");
        targets.setFwdToNet(true);
        targets.setFwdToNetTargets("[\"peer-2\"]");
        targets.setFwdToQywx(true);
        targets.setFwdToQywxTargets("https://q/1");
        targets.setFwdToWeb(true);
        StubSupport.forward(context, targets, "first while offline");
        StubSupport.forward(context, targets, "second while offline");
        Rule rule = new Rule("tg");
        rule.setType(3);
        rule.setFwdTelegram(true);
        rule.setFwdTelegramTargetUsernames("alice");
        MessageIn sms = new MessageIn();
        sms.setFromAddress("+8613800000003");
        sms.setBody("sms while offline");
        sms.setRecvDate(System.currentTimeMillis() + 1);
        new IncomingMessageThread(context, sms, false, rule).run();
        for (String queue : QUEUES) {
            assertTrue(queue, StubSupport.waitFor(() -> String.valueOf(store(queue)).split("deviceId").length == (queue.contains("TELE") ? 2 : 3)));
        }

        shadowOf(cm).setActiveNetworkInfo(online);
        new NetworkReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (String kind : new String[]{"saveWx", "saveFcm", "saveWebhook", "saveWeb"}) {
            assertEquals(kind, 2, stub.await(kind, 2).size());
        }
        assertEquals(1, stub.await("saveTelebot", 1).size());
    }

    private String store(String key) {
        return SettingsStore.getInstance(context).getValue(context, key);
    }
}
