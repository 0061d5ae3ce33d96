package com.syvotec.wozhuan3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.db.RuleDao;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.ui.misc.EditBackupRestoreSettingsActivity;
import com.syvotec.wozhuan3.ui.misc.EditBackupStringActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;

import server.StubSupport;

@RunWith(RobolectricTestRunner.class)
public class AppConfigUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final StubSupport stub = new StubSupport();

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Rules and settings backed up to the server come back on restore after they were lost. */
    @Test
    public void cloudBackupRestoresRulesAndSettings() {
        SettingsStore store = SettingsStore.getInstance(context);
        Rule rule = new Rule("from the bank");
        rule.setType(0);
        rule.setFrom("95588");
        RuleDao.insertRule(context, rule, "user.rules");
        store.putValue(context, "DB_WX_NUMBERS", "[\"wx-a\"]");
        AppConfigUtil.backupSettings(context);
        assertTrue(stub.get("loadBackup?deviceId=" + App.getDeviceId(context)).contains("95588"));
        assertNotNull(store.getValue(context, "BACKUP_LASTTIME"));

        RuleDao.deleteRule(context, rule.getRuleMD5());
        store.removeValue(context, "DB_WX_NUMBERS");
        AtomicReference<String> backup = new AtomicReference<>();
        AppConfigUtil.loadCloudBackup(context, new ResultListener() {
            public void onResult(String result) {
                backup.set(result);
            }

            public void onError(Exception e) {
                backup.set("error " + e);
            }
        });
        assertTrue(StubSupport.waitFor(() -> backup.get() != null));
        assertTrue(AppConfigUtil.applyBackupSettings(context, AppConfigUtil.parseBackupString(context, backup.get())));
        assertEquals("95588", RuleDao.findRule(context, rule.getRuleMD5(), "user.rules").getFrom());
        assertEquals("[\"wx-a\"]", store.getValue(context, "DB_WX_NUMBERS"));
    }

    /** Backup and restore are VIP functions: the unlicensed user is told so and the screens close. */
    @Test
    public void backupScreensCloseForTheUnlicensedUser() {
        for (Class<? extends Activity> cls : new Class[]{EditBackupRestoreSettingsActivity.class, EditBackupStringActivity.class}) {
            Activity screen = Robolectric.setupActivity(cls);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("This needs VIP.", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.isFinishing());
        }
    }
}
