package com.syvotec.wozhuan3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubSupport;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    private final StubSupport stub = new StubSupport();

    @After
    public void tearDown() {
        stub.stop();
        System.clearProperty("wozhuan3.latestVersion");
    }

    /**
     * From the messages tab's menu, a newer published version is offered (on mobile data after
     * asking); the same one is not.
     */
    @Test
    public void checkOffersOnlyANewerVersion() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.bottom_nav_sms_in);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();
        System.setProperty("wozhuan3.latestVersion", "1.1");
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(6, 0);
        assertTrue(StubSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("Check for updates 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.reset();

        System.setProperty("wozhuan3.latestVersion", "1.0");
        new AppUpdater().resetAndUpdate(activity, true, true);
        assertTrue(StubSupport.waitFor(() -> "You have the latest version.".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Parts are compared as numbers, whatever their digits or count.
        assertTrue(AppUpdater.versionToNumber("2.4.0") > AppUpdater.versionToNumber("2.3.10"));
        assertTrue(AppUpdater.versionToNumber("2.0") > AppUpdater.versionToNumber("1.9.9"));
    }
}
