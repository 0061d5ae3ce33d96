package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.SMTPConfigInfo;
import com.syvotec.wozhuan3.domain.SendMailRequest;

import java.util.ArrayList;
import java.util.List;

import app.forward.EmailSendTask;

/**
 * The SMTP configuration (as EditSMTPActivity stores it) and the e-mail queue: every mail is kept
 * under EMAIL_TODO_REQS while retry is on, until its send succeeds, and is sent by EmailSendTask.
 */
public class SmtpConfigStore {
    private static SMTPConfigInfo config;

    /**
     * The stored SMTP server, or null when none is set. It is read once and kept until reset.
     */
    public static synchronized SMTPConfigInfo getConfig(Context context) {
        if (config == null) {
            SettingsStore store = SettingsStore.getInstance(context);
            String host = store.getValue(context, "DB_SMTP_HOSTADDR");
            if (TextUtils2.isBlank(host)) {
                return null;
            }
            SMTPConfigInfo info = new SMTPConfigInfo();
            info.host = host;
            info.port = store.getValue(context, "DB_SMTP_HOSTADDR_PORT");
            info.mailFrom = store.getValue(context, "DB_SMTP_MAIL_FROM");
            info.ssl = Boolean.parseBoolean(store.getValue(context, "DB_SMTP_SSL"));
            info.noAuth = Boolean.parseBoolean(store.getValue(context, "DB_SMTP_NOAUTH"));
            info.userName = store.getValue(context, "EMAIL_SMTP_USER_NAME");
            info.userPass = store.getValue(context, "EMAIL_SMTP_USER_PASSWD");
            info.fwdByText = EmailForwarder.isFwdByTextSwitchOn(context);
            config = info;
        }
        return config;
    }

    /** Drops the kept configuration after it was edited. */
    public static synchronized void reset() {
        config = null;
    }

    /**
     * Queues the mail (while retry is on) and sends it on a thread of its own. A mail that is
     * neither urgent (sendViaSmtpNow) nor forced waits for Wi-Fi when e-mails go by Wi-Fi only;
     * the retry sends it then.
     */
    public static void sendMail(Context context, SendMailRequest request, boolean sendViaSmtpNow, boolean forceDone) {
        addTodoEmail(context, request);
        if (sendViaSmtpNow || forceDone || mayUseNetwork(context)) {
            new EmailSendTask(context, request).start();
        }
    }

    /**
     * Sends a queued mail again, on the calling thread; unless forced, only when the network may
     * be used.
     */
    public static void retrySendMail(Context context, SendMailRequest request, boolean force) {
        if (force || mayUseNetwork(context)) {
            new EmailSendTask(context, request).run();
        }
    }

    private static boolean mayUseNetwork(Context context) {
        return !EmailForwarder.isFwdByWifi(context) || NetworkUtil.isWifiConnected(context);
    }

    private static synchronized void addTodoEmail(Context context, SendMailRequest request) {
        if (!RetrySettings.isRetryOn(context)) {
            return;
        }
        SettingsStore store = SettingsStore.getInstance(context);
        List requests = JsonListCodec.sendMailRequestsFromJson(store.getValue(context, "EMAIL_TODO_REQS"));
        if (requests == null) {
            requests = new ArrayList();
        }
        if (!requests.contains(request)) {
            requests.add(request);
            store.putValue(context, "EMAIL_TODO_REQS", JsonListCodec.sendMailRequestsToJson(requests));
        }
    }
}
