package com.syvotec.wozhuan3.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;

import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.LanrenGoingService;
import com.syvotec.wozhuan3.PhoneTables;
import com.syvotec.wozhuan3.db.MessageDao;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.ui.misc.EditRemoteControlSendSMSActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.forward.IncomingMessageThread;
import server.StubSupport;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private long date = System.currentTimeMillis() - 60000;

    @Before
    public void setUp() {
        PhoneTables.install();
        PhoneTables.readyToSend();
        SettingsStore.getInstance(app).putValue(app, "autoswitch", "true");
        ForwardCountUtil.setMonthlyCount(app, 0);
    }

    /**
     * The settings screen asks the unlicensed user for VIP; with the settings stored as it stores
     * them, an SMS command arriving in the inbox sends the SMS, and a later retry does not again.
     */
    @Test
    public void smsCommandInTheInboxSendsTheSmsOnce() throws Exception {
        Robolectric.buildActivity(EditRemoteControlSendSMSActivity.class).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue("no VIP prompt", prompt != null && prompt.isShowing());
        RemoteControlUtils.saveSendSmsSettings(app, "secret1", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        SmsForwarder2.unregisterSmsObserver((App) app, app);
        SmsForwarder2.registerSmsObserver((App) app, app);

        MessageIn command = inbox("13900000000", "sms_send@@@secret1@@@10010@@@hello there");
        assertEquals("10010: hello there", PhoneTables.awaitSent(10000));
        for (int i = 0; i < 100 && !MessageDao.getInstance(app).isProcessed(command); i++) {
            Thread.sleep(50);
        }
        PhoneTables.clearSent();
        SmsForwarder2.checkUnforwardedSms(app, true, 10);
        assertNull(PhoneTables.awaitSent(300));
    }

    /** fwd_off by SMS leaves the running service reading SMS, so fwd_on turns forwarding on again. */
    @Test
    public void fwdOffThenOnBySmsThroughTheRunningService() throws Exception {
        RemoteControlUtils.saveControlSettings(app, "secret1", "secret1", true, false, false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        RingerSettingUtils.setFgsConsent(app, true);
        SmsForwarder2.unregisterSmsObserver((App) app, app);
        Robolectric.buildService(LanrenGoingService.class).create().startCommand(0, 1);
        inbox("13900000000", "fwd_off@@@secret1");
        assertTrue(StubSupport.waitFor(() -> !AppUtils.isAutoSwitchOn(app)));
        inbox("13900000000", "fwd_on@@@secret1");
        assertTrue(StubSupport.waitFor(() -> AppUtils.isAutoSwitchOn(app)));
    }

    /** Commands need their switch and password; "all equal" wants them at the start; manual forwards run none. */
    @Test
    public void commandsObeySwitchPasswordAndPlace() throws Exception {
        RemoteControlUtils.saveControlSettings(app, "secret1", "secret1", true, false, false);
        RemoteReplyUtils.saveReplySettings(app, "secret2", true);
        run("fwd_off@@@wrong", true);
        assertTrue(AppUtils.isAutoSwitchOn(app));
        run("fwd_off@@@secret1", true);
        assertFalse(AppUtils.isAutoSwitchOn(app));
        run("fwd_on@@@secret1", true);
        assertTrue(AppUtils.isAutoSwitchOn(app));
        run("fwd_off@@@secret1", false);
        assertTrue(AppUtils.isAutoSwitchOn(app));
        run("please: fwd_off@@@secret1", true);
        assertFalse(AppUtils.isAutoSwitchOn(app));
        RemoteControlUtils.saveControlSettings(app, "secret1", "secret1", true, true, false);
        run("please: fwd_on@@@secret1", true);
        assertFalse(AppUtils.isAutoSwitchOn(app));

        inbox("95588", "your bill");
        run("reply@@@wrong@@@call me", true);
        assertNull(PhoneTables.awaitSent(300));
        run("reply@@@secret2@@@call me", true);
        assertEquals("95588: call me", PhoneTables.awaitSent(1000));
    }

    private void run(String body, boolean autoForward) {
        MessageIn mi = new MessageIn();
        mi.setFromAddress("13900000000");
        mi.setBody(body);
        mi.setRecvDate(date++);
        new IncomingMessageThread(app, mi, autoForward, null).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MessageIn inbox(String from, String body) {
        ContentValues v = new ContentValues();
        v.put("address", from);
        v.put("body", body);
        v.put("date", date);
        v.put("type", 1);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
        MessageIn mi = new MessageIn();
        mi.setFromAddress(from);
        mi.setBody(body);
        mi.setRecvDate(date++);
        return mi;
    }
}
