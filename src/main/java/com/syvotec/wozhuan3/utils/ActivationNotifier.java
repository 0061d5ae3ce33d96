package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.SendMailRequest;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import app.text.CryptoHelper;
import app.forward.EmailSendTask;

public class ActivationNotifier {
    private static final String TABLE_NAME = "DB_NOTIFY_ACT_SETTINGS";

    /**
     * Returns 0 when no time is stored, so the first notify always passes the 23-hour check. A
     * non-numeric value makes Long.parseLong throw.
     */
    public static long getLastNotifyTime(Context context) {
        final String str = SettingsStore.getInstance(context).getTableValue(context, TABLE_NAME, "lastNotifyTime");
        if (TextUtils2.isNotBlank(str)) {
            return Long.parseLong(str);
        }
        return 0;
    }

    private static String buildNotifyContent(Context context) {
        String msg = String.format(context.getString(R.string.notify_have_activated), String.valueOf(LicenseUtils.getLicenseInfo(context)));
        return msg;
    }

    public static String getTargetEmail(Context context) {
        return SettingsStore.getInstance(context).getTableValue(context, TABLE_NAME, "targetEmail");
    }

    public static String getTargetPhone(Context context) {
        return SettingsStore.getInstance(context).getTableValue(context, TABLE_NAME, "targetPhone");
    }

    public static boolean isNotifySwitchOn(Context context) {
        final String str = SettingsStore.getInstance(context).getTableValue(context, TABLE_NAME, "switchOn");
        return (str != null && str.equals("true"));
    }

    public static void setNotifySettings(Context context, boolean switchOn, String targetPhone, String targetEmail) {
        setNotifySwitch(context, switchOn);
        SettingsStore.getInstance(context).setTableValue(context, TABLE_NAME, "targetPhone", targetPhone + "");

        SettingsStore.getInstance(context).setTableValue(context, TABLE_NAME, "targetEmail", targetEmail + "");
    }

    public static void setNotifySwitch(Context context, boolean switchOn) {
        SettingsStore.getInstance(context).setTableValue(context, TABLE_NAME, "switchOn", switchOn + "");
    }

    /**
     * Without nightSend, a notice is dropped if the last one went out within 23 hours (1000 * 3600
     * * 23 = 82,800,000 ms). Email and SMS are sent independently, so both may go out.
     */
    public static void notifyActivation(final Context context, boolean nightSend) {
        if (!nightSend) {
            final long time = getLastNotifyTime(context);
            if (System.currentTimeMillis() - time <= 1000 * 3600 * 23) {
                DebugLog.recordDebugIfEnabled(context, "notify activation expire to close, drop");
                return;
                // last sent < 23 hours, drop
            }
        }
        String target = getTargetEmail(context);
        if (TextUtils2.isNotBlank(target)) {
            sendEmailNotify(context, target);

        }
        target = getTargetPhone(context);
        if (TextUtils2.isNotBlank(target)) {
            sendSmsNotify(context, target);

        }

    }

    /**
     * Called from the email callback. The time is stored only after the email task reports a
     * result, so a failed email leaves the throttle open.
     */
    static void onNotifySent(Context context) {

        saveLastNotifyTime(context);
    }


    private static void sendEmailNotify(final Context context, String target) {
        SendMailRequest sendMailRequest = null;
        try {
            sendMailRequest = buildNotifyRequest(context, target);
        } catch (Exception e) {
            DebugLog.logError("", e);
        }
        DebugLog.recordDebug(context, "start real send doRealNotifyEmail email ...");
        final EmailSendTask t = new EmailSendTask(context, sendMailRequest, new NumberCallback() {

            @Override
            public void onNumber(String n) {

            }

            @Override
            public void onError(Exception e) {
                // email failed
                DebugLog.logError("doRealNotifyEmail email send failed", e);
            }

            @Override
            public void onResult(String str) {

                onNotifySent(context);

                DebugLog.recordDebug(context, "today doRealNotifyEmail sent ok");
            }
        });
        t.start();

    }

    /**
     * The sms key is a digest of the body, so identical notice text always gives the same key. The
     * request id is the current millis plus a random 0–9999.
     */
    public static SendMailRequest buildNotifyRequest(Context context, String target) throws NoSuchAlgorithmException {
        SendMailRequest sendMailRequest;
        sendMailRequest = new SendMailRequest();
        String contents = buildNotifyContent(context);
        sendMailRequest.setBody(contents);
        String key = CryptoHelper.getInstance().digest(sendMailRequest.getBody());
        sendMailRequest.setSmsKey(key);
        sendMailRequest.setReqId(String.valueOf(System.currentTimeMillis() + (long) (Math
                .random() * 10000)));
        sendMailRequest.setTo(target);
        sendMailRequest.setDeviceId(App.getDeviceId(context));
        sendMailRequest.setSubject(context.getString(R.string.activation_success_notify));
        sendMailRequest.setSendViaSMTP(EmailForwarder.isSendViaSmtp(context));


        Map<String, String> props = new HashMap<>();
        props.put("useMySubject", "true");

        sendMailRequest.setProps(props);
        AppUtils.fillCommonParams(context, sendMailRequest.getProps());
        return sendMailRequest;
    }

    /**
     * Unlike email, the SMS path stores the notify time as soon as it hands off the message.
     */
    private static void sendSmsNotify(Context context, String target) {
        String content = buildNotifyContent(context);
        SmsForwarder2.sendSmsWithLog(context, content, target);
        saveLastNotifyTime(context);
    }

    private static void saveLastNotifyTime(Context context) {
        SettingsStore.getInstance(context).setTableValue(context, TABLE_NAME, "lastNotifyTime", System.currentTimeMillis() + "");
    }

}
