package app.config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.PhoneTables;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.ui.misc.EditMissedCallFwdSettingsActivity2;
import com.syvotec.wozhuan3.utils.CallHelper;
import com.syvotec.wozhuan3.utils.ForwardCountUtil;
import com.syvotec.wozhuan3.utils.MissedCallSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MissedCallForwarderTest {
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        PhoneTables.install();
        PhoneTables.readyToSend();
        SettingsStore.getInstance(app).putValue(app, "autoswitch", "true");
        ForwardCountUtil.setMonthlyCount(app, 0);
    }

    /** Settings saved on the screen; a missed call written to the call log goes out by SMS. */
    @Test
    public void missedCallInTheCallLogIsForwardedBySms() throws Exception {
        EditMissedCallFwdSettingsActivity2 screen = Robolectric.buildActivity(EditMissedCallFwdSettingsActivity2.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.cbSwitch)).setChecked(true);
        View targets = screen.findViewById(R.id.targets);
        ((CheckBox) targets.findViewById(R.id.smsCheckBox)).setChecked(true);
        ((TextView) targets.findViewById(R.id.smsTargets)).setText("10086");
        screen.onSaveFwdMissedCallSettings(null);
        CallHelper.registerPhoneObserver(app, app);

        call("13800138000", System.currentTimeMillis() + 1000, CallLog.Calls.MISSED_TYPE);
        String sent = PhoneTables.awaitSent(10000);
        assertNotNull("nothing sent", sent);
        assertTrue(sent, sent.startsWith("10086: ") && sent.contains("13800138000"));
    }

    /** Missed calls after the setup count; rejected ones only with the hang-up option; others never. */
    @Test
    public void onlyNewMissedCallsAndWithHangupRejectedOnesAreForwarded() throws Exception {
        SettingsStore.getInstance(app).putValue(app, "MISSED_CALL_FWD_SWITCH", "true");
        MissedCallSettings.setHangupFwd(app, false);
        MissedCallSettings.saveFwdTargets(app, new IncludeTargetsBean());
        CallHelper.registerPhoneObserver(app, app);
        long now = System.currentTimeMillis();
        call("111", now - 60000, CallLog.Calls.MISSED_TYPE);
        call("222", now + 1000, CallLog.Calls.MISSED_TYPE);
        call("333", now + 2000, CallLog.Calls.REJECTED_TYPE);
        call("444", now + 3000, CallLog.Calls.INCOMING_TYPE);
        awaitForwarded("222", now + 1000);
        assertNull(forwarded("111", now - 60000));
        assertNull(forwarded("333", now + 2000));
        assertNull(forwarded("444", now + 3000));

        MissedCallSettings.setHangupFwd(app, true);
        call("555", now + 4000, CallLog.Calls.INCOMING_TYPE);
        awaitForwarded("333", now + 2000);
        assertNull(forwarded("555", now + 4000));
    }

    private void call(String number, long date, int type) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.DATE, date);
        v.put(CallLog.Calls.TYPE, type);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    private String forwarded(String number, long date) {
        return SettingsStore.getInstance(app).getMapValue(app, "MISSED_CALL_FWD_STATE_MAP", number + date);
    }

    /** Waits for the record of the call, then for the end of the observer's pass over the log. */
    private void awaitForwarded(String number, long date) throws InterruptedException {
        for (int i = 0; i < 200 && forwarded(number, date) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("true", forwarded(number, date));
        synchronized (app.getAppConfig()) {
            // checkMissedCalls holds this lock for its whole pass
        }
    }
}
