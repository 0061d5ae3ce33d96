package com.syvotec.wozhuan3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubSupport;

@RunWith(RobolectricTestRunner.class)
public class FwdBarkUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final StubSupport stub = new StubSupport();

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Each "@@"-separated Bark address gets the message through the server's Bark relay. */
    @Test
    public void notificationReachesEveryBarkAddressThroughTheRelay() {
        IncludeTargetsBean targets = new IncludeTargetsBean();
        targets.setFwdToBark(true);
        targets.setFwdToBarkTargets("https://bark.test/k1@@https://bark.test/k2");
        StubSupport.forward(context, targets, "parcel arrived");
        JsonArray sent = stub.await("saveBark", 2);
        assertEquals(2, sent.size());
        for (int i = 0; i < 2; i++) {
            JsonObject task = sent.get(i).getAsJsonObject();
            assertEquals("https://bark.test/k" + (i + 1), task.get("barkUrl").getAsString());
            assertTrue(task.get("messageContent").getAsString().contains("parcel arrived"));
        }
        assertTrue(StubSupport.waitFor(() -> "[]".equals(SettingsStore.getInstance(context).getValue(context, "DB_BARK_TODO_REQS"))));
    }
}
