package com.syvotec.wozhuan3.ui.main.pcsync;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvotec.wozhuan3.PhoneTables;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.ui.main.MainActivity;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;


import server.StubSupport;

@RunWith(RobolectricTestRunner.class)
// The WeChat SDK jar is class version 51 without stack map frames; instrumenting it rebuilds them.
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class PcSyncFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubSupport stub;

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Started on the computer tab, the phone's WebSocket server lists the SMS to a client and sends one for it. */
    @Test
    public void computerTabServesTheSmsAndSendsOne() throws Exception {
        stub = new StubSupport();
        PhoneTables.install();
        PhoneTables.readyToSend();
        ContentValues v = new ContentValues();
        v.put("address", "95588");
        v.put("body", "balance 100");
        v.put("date", System.currentTimeMillis() - 60000);
        v.put("type", 1);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.bottom_nav_pc_sync);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnViewOnPcNow).performClick();
        String address = ((TextView) main.findViewById(R.id.tvPhoneAddress)).getText().toString();
        int port = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));

        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        WebSocketClient pc = null;
        for (int i = 0; i < 50 && (pc == null || !pc.isOpen()); i++) {
            pc = new WebSocketClient(URI.create("ws://127.0.0.1:" + port)) {
                public void onOpen(ServerHandshake handshake) { }
                public void onMessage(String message) { received.add(message); }
                public void onClose(int code, String reason, boolean remote) { }
                public void onError(Exception ex) { }
            };
            pc.connectBlocking(1, TimeUnit.SECONDS);
        }
        assertTrue("no connection on port " + port, pc.isOpen());
        pc.send("{\"action\":\"queryConvs\"}");
        String reply = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("no answer", reply);
        JsonObject convs = JsonParser.parseString(reply).getAsJsonObject();
        assertEquals("convs", convs.get("type").getAsString());
        JsonObject sms = convs.getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("95588", sms.get("theAddress").getAsString());
        assertEquals("balance 100", sms.get("body").getAsString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.connected_to_pc),
                ((TextView) main.findViewById(R.id.tvConnectionStatus)).getText().toString());

        pc.send("{\"action\":\"sendSMS\",\"data\":\"{\\\"toAddress\\\":\\\"10010\\\",\\\"body\\\":\\\"from pc\\\"}\"}");
        assertEquals("10010: from pc", PhoneTables.awaitSent(10000));
        pc.closeBlocking();
        main.findViewById(R.id.btnViewOnPcStop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
