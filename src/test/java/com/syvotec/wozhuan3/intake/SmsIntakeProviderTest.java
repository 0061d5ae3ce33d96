package com.syvotec.wozhuan3.intake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;

import com.syvotec.wozhuan3.db.MessageDao;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.PhoneTables;
import com.syvotec.wozhuan3.utils.ForwardingFixtures;

import app.intake.SmsIntake;
import app.intake.IntakePayload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class SmsIntakeProviderTest {

    private Application app;

    @Before
    public void setUp() {
        app = ForwardingFixtures.freshState();
        Robolectric.setupContentProvider(SmsIntakeProvider.class, "com.syvotec.wozhuan3.intake");
        ForwardingFixtures.storeRule(Rule.RULE_COUNTER, "95588", null, "13800000002");
    }

    @After
    public void tearDown() {
        ForwardingFixtures.clearRules();
    }

    private Bundle call(String method, String payload) {
        Bundle extras = new Bundle();
        extras.putString("payload", payload);
        return app.getContentResolver().call(Uri.parse("content://com.syvotec.wozhuan3.intake"), method, null, extras);
    }

    private static String payload(String id, String body, long time, boolean forwarded) {
        return "{\"eventId\":\"" + id + "\",\"from\":\"95588\",\"body\":\"" + body + "\",\"timestamp\":" + time
                + ",\"simSlot\":0,\"forwarded\":" + forwarded + "}";
    }

    private void setDebuggable(boolean on) {
        ApplicationInfo info = app.getApplicationInfo();
        info.flags = on ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
    }

    private void assertRejected(int uid, String reason) {
        ShadowBinder.setCallingUid(uid);
        try {
            call("ping", null);
            fail("uid " + uid + " was let in");
        } catch (SecurityException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith(reason));
        }
    }

    @Test
    public void onlyTheTrustedAppOrTheShellOfADebugBuildMayCall() {
        PackageInfo lookalike = new PackageInfo();
        lookalike.packageName = "com.brirodor.defaultapp";
        lookalike.signatures = new Signature[]{new Signature("0102030405")};
        shadowOf(app.getPackageManager()).installPackage(lookalike);
        shadowOf(app.getPackageManager()).setPackagesForUid(10123, "com.brirodor.defaultapp");
        shadowOf(app.getPackageManager()).setPackagesForUid(10124, "org.other.app");
        setDebuggable(false);
        assertRejected(10123, "SIGNATURE_MISMATCH");
        assertRejected(10124, "PACKAGE_NOT_ALLOWED");
        assertRejected(10125, "UNKNOWN_CALLER");
        assertRejected(2000, "SHELL_NOT_ALLOWED");
        setDebuggable(true);
        assertRejected(10124, "PACKAGE_NOT_ALLOWED");
        ShadowBinder.setCallingUid(2000);
        Bundle ping = call("ping", null);
        assertTrue(ping.getBoolean("ok"));
        assertEquals(1, ping.getInt("version"));
        assertFalse(ping.getBoolean("delegateMode"));
    }

    @Test
    public void ingestedSmsIsForwardedOnceAndBadOrLoopingPayloadsAreNot() throws Exception {
        setDebuggable(true);
        ShadowBinder.setCallingUid(2000);
        IntakeDatabase db = IntakeDatabase.getInstance(app);
        String id = "ev-" + System.nanoTime(), sms = payload(id, "Balance 100", System.currentTimeMillis(), false);
        Bundle r = call("ingest", sms);
        assertTrue(r.getBoolean("ok"));
        assertFalse(r.getBoolean("duplicate"));
        assertTrue(PhoneTables.awaitSent(10000).startsWith("13800000002: Balance 100"));
        assertEquals("DISPATCHED", db.getState(id));

        PhoneTables.clearSent();
        for (int i = 0; i < 50 && !MessageDao.getInstance(app).isProcessed(SmsIntake.toMessage(IntakePayload.parse2(sms))); i++) {
            Thread.sleep(100);
        }
        assertTrue(call("ingest", sms).getBoolean("duplicate"));
        assertTrue(call("ingest", sms.replace(id, id + "b")).getBoolean("duplicate"));
        assertEquals("DUPLICATE", db.getState(id + "b"));
        assertTrue(call("ingest", payload(id + "f", "Balance 7", 1, true)).getBoolean("duplicate"));
        assertEquals("DONE", db.getState(id + "f"));
        assertEquals("BAD_REQUEST", call("ingest", "{\"from\":\"95588\"}").getString("reason"));
        assertEquals("BAD_REQUEST", call("ingest", payload(id + "e", "", 1, false)).getString("reason"));
        assertEquals("ERROR", db.getState(id + "e"));
        assertEquals(db.countPending(), call("stats", null).getInt("pending"));
        assertNull(PhoneTables.awaitSent(500));
    }

    @Test
    public void recoveryDispatchesQueuedEventsOlderThanTwoMinutesUnlessAlreadyForwarded() throws Exception {
        IntakeDatabase db = IntakeDatabase.getInstance(app);
        long now = System.currentTimeMillis();
        String id = "rec-" + System.nanoTime();
        db.enqueue(id + "old", payload(id + "old", "Salary in", now - 1000, false), now - 180000);
        db.enqueue(id + "young", payload(id + "young", "Too young", now - 1000, false), now);
        String done = payload(id + "done", "Seen before", now - 1000, false);
        db.enqueue(id + "done", done, now - 180000);
        MessageDao.getInstance(app).markProcessed(SmsIntake.toMessage(IntakePayload.parse2(done)));

        IntakeRecovery.recoverPending(app);
        assertEquals("DISPATCHED", db.getState(id + "old"));
        assertEquals("NEW", db.getState(id + "young"));
        assertEquals("DONE", db.getState(id + "done"));
        assertTrue(PhoneTables.awaitSent(10000).startsWith("13800000002: Salary in"));
        db.updateState(id + "young", "DONE"); // no later recovery may send it
    }
}
