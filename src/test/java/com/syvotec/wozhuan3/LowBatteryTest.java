package com.syvotec.wozhuan3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brirodor.base.utils.LowBatteryAlarmScheduler;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.ui.misc.EditLowBatteryFwdSettingsActivity;
import com.syvotec.wozhuan3.utils.BatteryUtils;
import com.syvotec.wozhuan3.utils.ForwardCountUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LowBatteryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SettingsStore store = SettingsStore.getInstance(app);

    @Before
    public void setUp() {
        PhoneTables.readyToSend();
        store.putValue(app, "autoswitch", "true");
        store.removeValue(app, "DB_LOW_BATTERY_NOTIFYTIME");
        ForwardCountUtil.setMonthlyCount(app, 0);
    }

    /** Saved on the screen, the check alarm is set; when it fires at 10% the notice goes out by SMS and the alarm is set again. */
    @Test
    public void alarmAtLowBatterySendsTheNoticeAndIsSetAgain() throws Exception {
        EditLowBatteryFwdSettingsActivity screen = Robolectric.buildActivity(EditLowBatteryFwdSettingsActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.cb_fwd_low_battery)).setChecked(true);
        ((EditText) screen.findViewById(R.id.et_low_battery_rate)).setText("20");
        ((EditText) screen.findViewById(R.id.et_target_name)).setText("Phone A");
        ((EditText) screen.findViewById(R.id.et_interval)).setText("30");
        View targets = screen.findViewById(R.id.cb_select_all_target_objects_low_battery);
        ((CheckBox) targets.findViewById(R.id.smsCheckBox)).setChecked(true);
        ((TextView) targets.findViewById(R.id.smsTargets)).setText("10086");
        screen.onSaveFwdLowBatterySettings(null);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("no alarm set", alarm);
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        battery(10);
        alarm.operation.send();
        String sent = PhoneTables.awaitSent(10000);
        assertNotNull("nothing sent", sent);
        assertTrue(sent, sent.startsWith("10086: ") && sent.contains("Phone A") && sent.contains("10%"));
        for (int i = 0; i < 100 && alarms.peekNextScheduledAlarm() == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull("alarm not set again", alarms.peekNextScheduledAlarm());

        screen = Robolectric.buildActivity(EditLowBatteryFwdSettingsActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_interval)).setText("60");
        screen.onSaveFwdLowBatterySettings(null);
        assertEquals("a new interval reaches the set rule", 60, LowBatteryAlarmScheduler.loadRule(app).getInterval());
    }

    /** The check notifies at or below the threshold, once per interval, only with the switch on. */
    @Test
    public void checkNotifiesBelowThresholdOncePerInterval() {
        store.putValue(app, "LOW_BATTERY_FWD_SWITCH", "true");
        store.putValue(app, "DB_LOW_BATTERY_RATE", "20");
        store.putValue(app, "DB_LOW_BATTERY_INTERVAL", "30");
        store.putValue(app, "DB_LOW_BATTERY_FWD_TARGETS", "{}");
        assertFalse(notifiedAt(25));
        assertTrue(notifiedAt(20));
        assertFalse(notifiedAt(5));
        store.putValue(app, "DB_LOW_BATTERY_NOTIFYTIME", String.valueOf(System.currentTimeMillis() - 31 * 60000L));
        assertTrue(notifiedAt(5));
        store.removeValue(app, "DB_LOW_BATTERY_NOTIFYTIME");
        store.putValue(app, "LOW_BATTERY_FWD_SWITCH", "false");
        assertFalse(notifiedAt(5));
    }

    private boolean notifiedAt(int percent) {
        battery(percent);
        String before = store.getValue(app, "DB_LOW_BATTERY_NOTIFYTIME");
        BatteryUtils.checkLowBattery(app);
        String after = store.getValue(app, "DB_LOW_BATTERY_NOTIFYTIME");
        return after != null && !after.equals(before);
    }

    private void battery(int percent) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
