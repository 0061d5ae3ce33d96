package com.syvotec.wozhuan3.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.LicenseUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;

import app.config.ServerUrls;
import server.StubSupport;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class EditVIPActivityTest {
    private final StubSupport stub = new StubSupport();

    @After
    public void tearDown() {
        stub.stop();
    }

    /** The licence server refuses every activation, and nothing can be bought or paid. */
    @Test
    public void activationIsRefusedAndPaymentAnswersUnpaid() throws Exception {
        EditVIPActivity screen = Robolectric.setupActivity(EditVIPActivity.class);
        // The device info reads as lines, and this build's PayPal button shows and opens the server's page.
        assertFalse(((TextView) screen.findViewById(R.id.tvDeviceInfo)).getText().toString().contains("<br>"));
        ArrayList<View> payPal = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(payPal, "PayPal", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(payPal.get(0).isShown());
        payPal.get(0).performClick();
        assertEquals(ServerUrls.getSiteUrl(screen) + "/en/paypal", shadowOf(screen).getNextStartedActivity().getDataString());
        ((EditText) screen.findViewById(R.id.etVipPasswd)).setText("ABCD-EFGH-IJKL-MNOP");
        String failed = screen.getString(R.string.activate_failed);
        screen.onSaveVip2(null);
        assertTrue(StubSupport.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()) || message().startsWith(failed + ":")));
        ShadowToast.reset();
        ShadowAlertDialog.reset();
        screen.onSaveVip1(null);
        assertTrue(StubSupport.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()) || message().startsWith(failed + ":")));
        assertFalse(LicenseUtils.isLicensed(screen));

        screen.onBuyStart0(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(StubSupport.waitFor(() -> screen.getString(R.string.price_get_failed).equals(ShadowToast.getTextOfLatestToast())));
        Method pay = EditVIPActivity.class.getDeclaredMethod("payWithAlipay", String.class);
        pay.setAccessible(true);
        pay.invoke(screen, "order");
        assertTrue(StubSupport.waitFor(() -> screen.getString(R.string.alipay_failed).equals(message())));
        assertFalse(LicenseUtils.isLicensed(screen));
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }
}
