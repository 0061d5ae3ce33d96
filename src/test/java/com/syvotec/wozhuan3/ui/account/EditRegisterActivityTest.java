package com.syvotec.wozhuan3.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.utils.LoginState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubSupport;

@RunWith(RobolectricTestRunner.class)
public class EditRegisterActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final StubSupport stub = new StubSupport();
    private final PrintStream out = System.out;

    @After
    public void tearDown() {
        System.setOut(out);
        stub.stop();
    }

    /**
     * The e-mail code the server issues (this server prints it) registers the account; a wrong code
     * is refused. Lost-and-found then finds the account by its address and reports an unknown one;
     * sign-in takes the account's password only.
     */
    @Test
    public void registerWithEmailCodeThenFindTheAccount() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        EditRegisterActivity register = Robolectric.setupActivity(EditRegisterActivity.class);
        text(register, R.id.et_email, "me@example.com");
        register.onVerifyEmail(null);
        clickOk();
        Pattern code = Pattern.compile("verification code for me@example.com: (\\d{6})");
        assertTrue(StubSupport.waitFor(() -> register.getString(R.string.verify_email_tips).equals(message())));
        Matcher m = code.matcher(printed.toString());
        m.find();

        text(register, R.id.et_phone_number, "+8613800000000");
        text(register, R.id.et_password, "secret1");
        text(register, R.id.et_password_verify, "secret1");
        text(register, R.id.et_email_code, m.group(1).equals("111111") ? "222222" : "111111");
        register.onSaveRegister(null);
        assertTrue(StubSupport.waitFor(() -> register.getString(R.string.server_error).equals(message())));
        text(register, R.id.et_email_code, m.group(1));
        register.onSaveRegister(null);
        assertTrue(StubSupport.waitFor(register::isFinishing));
        assertEquals(register.getString(R.string.register_ok), ShadowToast.getTextOfLatestToast());
        assertEquals("+8613800000000", SettingsStore.getInstance(context).getValue(context, "FWD_WEB_USER_NAME"));

        LostFoundActivity lost = Robolectric.setupActivity(LostFoundActivity.class);
        text(lost, R.id.et_email_address, "nobody@example.com");
        lost.onSubmitLostfound(null);
        clickOk();
        assertTrue(StubSupport.waitFor(() -> String.valueOf(message()).contains("no account is registered with nobody@example.com")));
        text(lost, R.id.et_email_address, "me@example.com");
        lost.onSubmitLostfound(null);
        clickOk();
        assertTrue(StubSupport.waitFor(() -> lost.getString(R.string.submit_ok_restored).equals(ShadowToast.getTextOfLatestToast())));

        // Sign-in asks the server: a wrong password is refused, the registered one signs in.
        LoginState.setLoggedIn(context, false);
        EditLoginActivity login = Robolectric.setupActivity(EditLoginActivity.class);
        text(login, R.id.et_login_user_name, "+8613800000000");
        text(login, R.id.et_login_password, "wrong1");
        login.onLogin(null);
        assertTrue(StubSupport.waitFor(() -> login.getString(R.string.scr_login_refused).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(LoginState.isLoggedIn(context));
        text(login, R.id.et_login_password, "secret1");
        login.onLogin(null);
        assertTrue(StubSupport.waitFor(login::isFinishing));
        assertTrue(LoginState.isLoggedIn(context));
    }

    private static void text(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private static void clickOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
