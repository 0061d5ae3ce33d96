package com.syvotec.wozhuan3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubSupport;

@RunWith(RobolectricTestRunner.class)
public class WxForwardHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final StubSupport stub = new StubSupport();

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Each WeChat target gets one request at the server's relay; sent ones leave the queue. */
    @Test
    public void notificationReachesEachWxNumberThroughTheRelay() {
        IncludeTargetsBean targets = new IncludeTargetsBean();
        targets.setFwdToWx(true);
        targets.setFwdToWxTargets("[\"wx-a\",\"wx-b\"]");
        StubSupport.forward(context, targets, "low stock");
        JsonArray sent = stub.await("saveWx", 2);
        assertEquals(2, sent.size());
        assertEquals("wx-a", sent.get(0).getAsJsonObject().get("wxNumber").getAsString());
        assertEquals("wx-b", sent.get(1).getAsJsonObject().get("wxNumber").getAsString());
        assertTrue(sent.get(1).getAsJsonObject().get("body").getAsString().contains("low stock"));
        assertTrue(StubSupport.waitFor(() -> "[]".equals(SettingsStore.getInstance(context).getValue(context, "DB_WX_TODO_REQLIST"))));
    }
}
