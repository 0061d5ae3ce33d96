package com.syvotec.wozhuan3.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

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

    /** A newer published version is offered (on mobile data after asking); the same one is not. */
    @Test
    public void checkOffersOnlyANewerVersion() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        System.setProperty("wozhuan3.latestVersion", "1.1");
        new AppUpdater().resetAndUpdate(activity, true, true);
        assertTrue(StubSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("Check for updates 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.reset();

        System.setProperty("wozhuan3.latestVersion", "1.0");
        new AppUpdater().resetAndUpdate(activity, true, true);
        assertTrue(StubSupport.waitFor(() -> "You have the latest version.".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
