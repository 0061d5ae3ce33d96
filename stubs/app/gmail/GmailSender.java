/*
 * Stand-in for the Google sign-in / Gmail API sender, which is not part of this build. No Google
 * account is ever signed in, so e-mail always goes by SMTP or through the server.
 */
package app.gmail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syvotec.wozhuan3.utils.DebugLog;

public class GmailSender {

    /**
     * No account is signed in: null.
     */
    public static String getSignedInAccount(Activity activity) {
        return null;
    }

    public static String getAccount(Context context) {
        return null;
    }

    /**
     * Sign-in cannot start without Google services; the request is only logged.
     */
    public static void startSignIn(Activity activity) {
        DebugLog.recordDebug(activity, "google sign-in not available");
    }

    public static void handleSignInResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Without a signed-in account nothing is sent: null, which the caller counts as a failure.
     */
    public static String send(Context context, String subject, String body, String account, String to,
                              boolean asText, String image) {
        return null;
    }
}
