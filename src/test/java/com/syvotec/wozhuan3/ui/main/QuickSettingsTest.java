package com.syvotec.wozhuan3.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvotec.wozhuan3.BriroDorFwdService;
import com.syvotec.wozhuan3.LanrenGoingService;
import com.syvotec.wozhuan3.PhoneTables;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.RuleDao;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.LowBatteryNotifier;
import com.syvotec.wozhuan3.utils.RingerSettingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickSettingsTest {

    @Test
    public void savesSwitchesAndTargetsWithTheFreeOneRuleLimit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneTables.readyToSend();
        shadowOf(app).grantPermissions(AppUtils.getPermissionsForKeys(app));
        shadowOf(app).grantPermissions("android.permission.READ_SMS", "android.permission.SEND_SMS",
                "android.permission.RECEIVE_SMS", "android.permission.READ_CONTACTS");

        // Nothing switched on: refused before any dialog.
        EditQuickSettingsActivity screen = open();
        ((TextView) screen.findViewById(R.id.editTextMasterPhone)).setText("13800000000");
        save(screen);
        assertEquals(app.getString(R.string.msg_at_least_one_switch_on), ShadowToast.getTextOfLatestToast());

        fill(screen, "13800000000 13900000000", "me@example.com");
        save(screen);
        answer(0, AlertDialog.BUTTON_POSITIVE);
        answer(R.string.notice_of_turning_on_silent_mode, AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.msg_quicksettings_saved)));
        // The save started the forwarding services; the test SMS reaches the phone just set.
        runStarted(app, LanrenGoingService.class);
        runStarted(app, BriroDorFwdService.class);
        answer(R.string.quicksetting_saved_test, AlertDialog.BUTTON_POSITIVE);
        assertTrue(PhoneTables.awaitSent(5000).startsWith("13800000000: "));
        answer(R.string.quickSettings_set_4, AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());

        SettingsStore store = SettingsStore.getInstance(app);
        assertEquals("true", store.getValue(app, "LOW_BATTERY_FWD_SWITCH"));
        assertEquals("false", store.getValue(app, "MISSED_CALL_FWD_SWITCH"));
        assertTrue(RingerSettingUtils.isAutoSwitch(app));
        assertEquals("me@example.com", LowBatteryNotifier.getLowBatteryTargets(app).getFwdToEmailTargets());
        // Unlicensed: the SMS rule forwards to the first number only ...
        List<Rule> rules = RuleDao.getAllRules(app);
        assertEquals(1, rules.size());
        assertEquals("13800000000", rules.get(0).getTo());
        assertEquals("me@example.com", rules.get(0).getToEmailAddresses());

        // ... and a second quick setup adds no second rule (silent mode is on by now).
        screen = open();
        fill(screen, "13700000000", "");
        save(screen);
        answer(0, AlertDialog.BUTTON_POSITIVE);
        answer(R.string.quicksetting_saved_test, AlertDialog.BUTTON_NEGATIVE);
        rules = RuleDao.getAllRules(app);
        assertEquals(1, rules.size());
        assertEquals("13800000000", rules.get(0).getTo());
    }

    /** Runs the service once the app has started it, as the system does. */
    private static void runStarted(Application app, Class<? extends Service> cls) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && started.getComponent().getClassName().equals(cls.getName())) {
                Robolectric.buildService(cls, started).create().startCommand(0, 1);
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    private static EditQuickSettingsActivity open() {
        return Robolectric.buildActivity(EditQuickSettingsActivity.class,
                new Intent().putExtra("startFromInner", true)).setup().get();
    }

    private static void fill(EditQuickSettingsActivity screen, String phone, String email) {
        ((CheckBox) screen.findViewById(R.id.checkBoxSMSFwd)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.checkBoxLowBatteryFwd)).setChecked(true);
        ((TextView) screen.findViewById(R.id.editTextMasterPhone)).setText(phone);
        ((TextView) screen.findViewById(R.id.editTextEmailNewTo)).setText(email);
    }

    /** The layout's save button (android:onClick="onSaveQuickSettings"). */
    private static void save(EditQuickSettingsActivity screen) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, "Save", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(int message, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        if (message != 0) {
            assertEquals(dialog.getContext().getString(message), shadowOf(dialog).getMessage().toString());
        }
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
