package com.syvotec.wozhuan3.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.syvotec.wozhuan3.AlarmReceiver;
import com.syvotec.wozhuan3.PhoneTables;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.ui.misc.EditFwdDailyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import server.StubSupport;

@RunWith(RobolectricTestRunner.class)
public class DailyForwarderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsStore store = SettingsStore.getInstance(app);
    private StubSupport stub;

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Saved on the screen, the alarm is set for the hour; fired, it mails the day's SMS, and only once that day. */
    @Test
    public void dailyAlarmMailsTheDaysSmsOnceADay() throws Exception {
        stub = new StubSupport();
        PhoneTables.install();
        ContentValues sms = new ContentValues();
        sms.put("address", "95588");
        sms.put("body", "balance 100");
        sms.put("date", System.currentTimeMillis() - 3600000);
        sms.put("type", 1);
        app.getContentResolver().insert(Uri.parse("content://sms"), sms);
        store.putValue(app, "DB_EMAIL_FWDBYCLOUD_SWITCH", "true");
        store.removeMapValue(app, "DB_FWDDAILY_MAP", "DB_FWDDAILY_LASTTIME");
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;

        EditFwdDailyActivity screen = Robolectric.buildActivity(EditFwdDailyActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.dailyEnabledBox)).setChecked(true);
        ((EditText) screen.findViewById(R.id.dailyEmailInput)).setText("me@example.com");
        ((EditText) screen.findViewById(R.id.hourInput)).setText(String.valueOf(hour));
        screen.onSave(null);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("no alarm set", alarm);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

        alarm.operation.send();
        JsonObject mail = stub.await("saveEmail", 1).get(0).getAsJsonObject();
        assertEquals("me@example.com", mail.get("to").getAsString());
        assertTrue(mail.get("body").getAsString().contains("balance 100"));
        for (int i = 0; i < 100 && !DailyForwarder.isRecentlyChecked(app); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fired again the same day: no second mail, and the alarm is set for the next day.
        awaitAlarm(alarms).operation.send();
        awaitAlarm(alarms);
        assertEquals(1, stub.await("saveEmail", 0).size());

        // Switched off on the screen, the alarm that is set is cancelled.
        screen.onSave(null);
        assertNotNull(alarms.peekNextScheduledAlarm());
        ((CheckBox) screen.findViewById(R.id.dailyEnabledBox)).setChecked(false);
        screen.onSave(null);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    private static ShadowAlarmManager.ScheduledAlarm awaitAlarm(ShadowAlarmManager alarms) throws InterruptedException {
        for (int i = 0; i < 200 && alarms.peekNextScheduledAlarm() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("alarm not set again", alarm);
        return alarm;
    }
}
