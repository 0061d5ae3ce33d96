package com.syvotec.wozhuan3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubSupport;

@RunWith(RobolectricTestRunner.class)
public class FwdByNetPushUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final StubSupport stub = new StubSupport();

    @After
    public void tearDown() {
        stub.stop();
    }

    /** This device pushes to device "peer-2"; that device fetches it from the server once. */
    @Test
    public void pushReachesTheOtherDeviceOnce() {
        IncludeTargetsBean targets = new IncludeTargetsBean();
        targets.setFwdToNet(true);
        targets.setFwdToNetTargets("[\"peer-2\"]");
        StubSupport.forward(context, targets, "door opened");
        stub.await("saveFcm", 1);
        JsonArray inbox = JsonParser.parseString(stub.get("fetchFcm?deviceId=peer-2")).getAsJsonArray();
        assertEquals(1, inbox.size());
        JsonObject push = inbox.get(0).getAsJsonObject();
        assertTrue(push.get("body").getAsString().contains("door opened"));
        assertEquals(App.getDeviceId(context), push.get("deviceId").getAsString());
        assertEquals("[]", stub.get("fetchFcm?deviceId=peer-2"));
        assertEquals("[]", stub.get("fetchFcm?deviceId=" + App.getDeviceId(context)));
    }
}
