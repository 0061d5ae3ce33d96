package com.syvotec.wozhuan3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.utils.ActivationNotifier;
import com.syvotec.wozhuan3.utils.BroadcastUtils;
import com.syvotec.wozhuan3.utils.CoreServiceHelper;
import com.syvotec.wozhuan3.utils.RingerSettingUtils;
import com.syvotec.wozhuan3.utils.ServiceHolder;
import com.syvotec.wozhuan3.utils.SmsForwarder2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubSupport;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private static final String PKG = "com.syvotec.wozhuan3.";
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final SettingsStore store = SettingsStore.getInstance(app);
    private StubSupport stub;

    @Before
    public void setUp() throws Exception {
        stub = new StubSupport();
        store.putValue(app, "autoswitch", "true");
        store.putValue(app, "MISSED_CALL_FWD_SWITCH", "false");
        RingerSettingUtils.setFgsConsent(app, false);
        SmsForwarder2.unregisterSmsObserver(app, app);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Started once consented: foreground, forward service started, SMS and calls observed; stops when switched off. */
    @Test
    public void goingServiceRunsForwardingUntilSwitchedOff() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG);
        store.putValue(app, "MISSED_CALL_FWD_SWITCH", "true");
        CoreServiceHelper.startCoreServices(app);
        assertNull(shadowOf(app).getNextStartedService());
        RingerSettingUtils.setFgsConsent(app, true);
        CoreServiceHelper.startCoreServices(app);
        Intent started = awaitStartedService();
        assertEquals(LanrenGoingService.class.getName(), started.getComponent().getClassName());

        LanrenGoingService going = Robolectric.buildService(LanrenGoingService.class, started).create().startCommand(0, 1).get();
        assertEquals(1337, shadowOf(going).getLastForegroundNotificationId());
        // The ongoing notice names today's and all-time forward counts.
        assertTrue(StubSupport.waitFor(() -> String.valueOf(shadowOf(going).getLastForegroundNotification().extras
                .getCharSequence(Notification.EXTRA_TEXT)).startsWith("Forwarded today: 0, in all: 0")));
        assertEquals(BriroDorFwdService.class.getName(), awaitStartedService().getComponent().getClassName());
        assertTrue(observed(Uri.parse("content://sms/")));
        assertTrue(observed(CallLog.Calls.CONTENT_URI));

        RingerSettingUtils.setAutoSwitchAndNotify(false, app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(going).isStoppedBySelf());
        assertTrue(shadowOf(going).isForegroundStopped());
    }

    /** Each signal acts only with the extra keyed by its own action, as BroadcastUtils sends it. */
    @Test
    public void broadcastsKeyedByTheirActionRegisterTheObservers() throws Exception {
        RingerSettingUtils.setFgsConsent(app, true);
        LanrenGoingService going = Robolectric.buildService(LanrenGoingService.class).create().startCommand(0, 1).get();
        settle();
        assertFalse(observed(Uri.parse("content://sms/")));
        assertFalse(observed(CallLog.Calls.CONTENT_URI));

        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG);
        store.putValue(app, "MISSED_CALL_FWD_SWITCH", "true");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(PKG + "BC_PERM_SMS_GRANTED"));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(PKG + "BC_MISSEDCALL_SWITCH_ON"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(observed(Uri.parse("content://sms/")));
        assertFalse(observed(CallLog.Calls.CONTENT_URI));
        BroadcastUtils.sendBroadcast(app, PKG + "BC_PERM_SMS_GRANTED");
        BroadcastUtils.sendBroadcast(app, PKG + "BC_MISSEDCALL_SWITCH_ON");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(observed(Uri.parse("content://sms/")));
        assertTrue(observed(CallLog.Calls.CONTENT_URI));

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(PKG + "FWD_ONGOING_STATE_CHANGED")
                .putExtra(PKG + "FWD_ONGOING_STATE_CHANGED", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(going).isStoppedBySelf());
    }

    /** The core service goes foreground and runs its start-up work, sending no activation notice unlicensed; switched off, it leaves the foreground. */
    @Test
    public void coreServiceStartsButSendsNoActivationNoticeUnlicensed() throws Exception {
        PhoneTables.readyToSend();
        store.putValue(app, "DB_PRIVACY_AGREED", "true");
        ActivationNotifier.setNotifySettings(app, true, "10086", "");
        ServiceHolder.getInstance().setRunning(app, false);
        App.startServiceIfAllowed(app);
        assertNull(shadowOf(app).getNextStartedService());
        RingerSettingUtils.setFgsConsent(app, true);
        App.startServiceIfAllowed(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BriroDorCoreService.class.getName(), started.getComponent().getClassName());

        Service core = Robolectric.buildService(BriroDorCoreService.class, started).create().startCommand(0, 1).get();
        assertEquals(1337, shadowOf(core).getLastForegroundNotificationId());
        for (int i = 0; i < 200 && !ServiceHolder.getInstance().isRunning(app); i++) {
            Thread.sleep(50);
        }
        assertTrue("start-up work not done", ServiceHolder.getInstance().isRunning(app));
        assertNull(PhoneTables.awaitSent(300));

        // The service keeps its switch receiver in a static field, so it is registered here for
        // this instance.
        CoreServiceHelper.registerFwdStateReceiver(core, null);
        RingerSettingUtils.setAutoSwitchAndNotify(false, app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(core).isForegroundStopped());
    }

    /** Waits for the service's short-lived threads (they register observers too). */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        boolean alive = true;
        while (alive && System.currentTimeMillis() < end) {
            alive = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().startsWith("Thread-") && t.isAlive()) {
                    alive = true;
                    t.join(Math.max(1, end - System.currentTimeMillis()));
                }
            }
        }
    }

    private boolean observed(Uri uri) {
        return !shadowOf(app.getContentResolver()).getContentObservers(uri).isEmpty();
    }

    private Intent awaitStartedService() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && (started = shadowOf(app).getNextStartedService()) == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull("no service started", started);
        return started;
    }
}
