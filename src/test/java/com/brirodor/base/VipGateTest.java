package com.brirodor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.ui.misc.AboutActivity;
import com.syvotec.wozhuan3.ui.misc.EditLockSettingsActivity;
import com.syvotec.wozhuan3.ui.misc.EditRemoteCmdActivity;
import com.syvotec.wozhuan3.ui.misc.EditRemoteControlActivity;
import com.syvotec.wozhuan3.ui.misc.EditRemoteControlSendCallActivity;
import com.syvotec.wozhuan3.ui.misc.EditRemoteControlSendSMSActivity;
import com.syvotec.wozhuan3.ui.vip.VipStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VipGateTest {

    @Test
    public void unlicensedUsersAreStoppedAtVipScreensOnly() {
        List<Class<? extends Activity>> gated = Arrays.asList(EditLockSettingsActivity.class,
                EditRemoteControlActivity.class, EditRemoteCmdActivity.class,
                EditRemoteControlSendSMSActivity.class, EditRemoteControlSendCallActivity.class);
        for (int i = 0; i < gated.size(); i++) {
            ShadowAlertDialog.reset();
            Activity screen = Robolectric.buildActivity(gated.get(i)).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(gated.get(i).getSimpleName(), dialog != null && dialog.isShowing());
            assertEquals(screen.getString(R.string.tip_alert_vip),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // OK leads to the VIP status screen, cancel just leaves; either way the screen closes.
            boolean ok = i % 2 == 0;
            dialog.getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.isFinishing());
            android.content.Intent next = shadowOf(screen).getNextStartedActivity();
            if (ok) {
                assertEquals(VipStatusActivity.class.getName(), next.getComponent().getClassName());
            } else {
                assertNull(next);
            }
        }

        // A screen without the VIP requirement opens with no prompt.
        ShadowAlertDialog.reset();
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(about.isFinishing());
    }
}
