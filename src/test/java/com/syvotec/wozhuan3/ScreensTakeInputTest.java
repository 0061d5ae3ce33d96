package com.syvotec.wozhuan3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.ui.email.EditEmailActivity;
import com.syvotec.wozhuan3.ui.misc.EditSimCardInfoActivity;
import com.syvotec.wozhuan3.ui.misc.NewMessageDetailActivity;
import com.syvotec.wozhuan3.ui.misc.SMSListActivity;
import com.syvotec.wozhuan3.ui.rule.EditSMTPActivity;
import com.syvotec.wozhuan3.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.ArrayList;

/** Screens that take the user's input and show their result. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTakeInputTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Saving the own-SMTP route with no SMTP server asks to set it up; OK opens the SMTP settings. */
    @Test
    public void smtpPromptOpensTheSmtpSettings() {
        EditEmailActivity screen = Robolectric.setupActivity(EditEmailActivity.class);
        ((CheckBox) screen.findViewById(R.id.cbEmailViaCloud)).setChecked(false);
        ((RadioButton) screen.findViewById(R.id.smtp_radio)).setChecked(true);
        screen.onSaveMailSettings(null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.mail_settings_not_configured), shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EditSMTPActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The list shows its sender's SMS under the number, and deleting a row deletes that SMS. */
    @Test
    public void smsListShowsTheSendersSmsAndDeletesOne() {
        PhoneTables.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        PhoneTables.receiveSms("10086", "one", System.currentTimeMillis());
        PhoneTables.receiveSms("10086", "two", System.currentTimeMillis());
        PhoneTables.receiveSms("10010", "other", System.currentTimeMillis());
        SMSListActivity screen = Robolectric.buildActivity(SMSListActivity.class,
                new Intent().putExtra("smsFilterValue", "10086")).setup().get();
        assertEquals("10086", screen.getTitle().toString());
        ListView list = screen.findViewById(R.id.smsListView);
        assertEquals(2, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_container).performLongClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist)).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms"), null, null, null, null)) {
            assertEquals(2, c.getCount());
        }
    }

    /** Every button of the message detail shows its words whole. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void messageDetailButtonsShowTheirWords() {
        MessageIn sms = new MessageIn();
        sms.setFromAddress("10086");
        sms.setBody("code 1234");
        NewMessageDetailActivity screen = Robolectric.buildActivity(NewMessageDetailActivity.class,
                new Intent().putExtra("smsIn", sms)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (String word : new String[]{"Call", "Share", "Create a rule", "Delete all"}) {
            ArrayList<View> found = new ArrayList<>();
            screen.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
            TextView button = (TextView) found.get(0);
            assertTrue(word, button.getLayout().getLineCount() <= word.split(" ").length);
        }
    }

    /** With two SIMs both numbers can be entered and are saved. */
    @Test
    public void bothSimNumbersCanBeEntered() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setCarrierName("A").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setCarrierName("B").buildSubscriptionInfo());
        EditSimCardInfoActivity screen = Robolectric.setupActivity(EditSimCardInfoActivity.class);
        EditText second = screen.findViewById(R.id.et_sim_card1_number);
        assertTrue(second.isShown());
        ((EditText) screen.findViewById(R.id.et_sim_card0_number)).setText("13800000001");
        second.setText("13800000002");
        screen.onSave(null);
        assertEquals("13800000002", AppUtils.getSimcardNumber(app, 1));
    }
}
