package com.syvotec.wozhuan3.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.syvotec.wozhuan3.PhoneTables;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.ui.misc.EditNotifyActivationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import server.StubSupport;

@RunWith(RobolectricTestRunner.class)
public class ActivationNotifierTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubSupport stub;

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Targets saved on the screen (the phone after the data warning); its test button sends the notice by SMS and mail. */
    @Test
    public void testNoticeGoesToThePhoneAndTheMail() throws Exception {
        stub = new StubSupport();
        PhoneTables.readyToSend();
        SettingsStore.getInstance(app).putValue(app, "DB_EMAIL_FWDBYCLOUD_SWITCH", "true");
        EditNotifyActivationActivity screen = Robolectric.buildActivity(EditNotifyActivationActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.cbFwddailySwitch)).setChecked(true);
        ((EditText) screen.findViewById(R.id.etPhone)).setText("10086");
        ((EditText) screen.findViewById(R.id.etEmail)).setText("me@example.com");
        screen.findViewById(R.id.tvSave).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ActivationNotifier.isNotifySwitchOn(app));

        Robolectric.buildActivity(EditNotifyActivationActivity.class).setup().get().findViewById(R.id.tvTest).performClick();
        String sent = PhoneTables.awaitSent(10000);
        assertNotNull("no SMS", sent);
        assertTrue(sent, sent.startsWith("10086: ") && sent.contains(app.getString(R.string.notify_have_activated, "")));
        JsonObject mail = stub.await("saveEmail", 1).get(0).getAsJsonObject();
        assertEquals("me@example.com", mail.get("to").getAsString());
        assertEquals(app.getString(R.string.activation_success_notify), mail.get("subject").getAsString());
    }
}
