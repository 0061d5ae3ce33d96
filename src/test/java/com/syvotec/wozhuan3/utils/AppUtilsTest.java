package com.syvotec.wozhuan3.utils;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /** With no default SMS app on the phone, the app offers to become it. */
    @Test
    public void noDefaultSmsAppIsPromptedFor() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AppUtils.promptDefaultSmsApp(activity);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
