package com.syvotec.wozhuan3.utils;

import android.content.Context;
import android.text.TextUtils;

import app.forward.EmailSendTask;

import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.domain.PhoneCall;
import com.syvotec.wozhuan3.domain.SendMailRequest;

import java.util.List;

/**
 * Sends the phone's SMS or call history as one e-mail to the given addresses. Both methods block
 * until the mail was sent or failed, so they run off the main thread. True means it was sent.
 */
public class HistoryForwarder {

    /**
     * The newest 500 messages, received and sent.
     */
    private static final int SMS_LIMIT = 500;

    public static boolean syncSmsHistory(Context context, String emails) {
        List list = SmsReader.readAllSMSByPage(context, System.currentTimeMillis(), SMS_LIMIT);
        StringBuilder sb = new StringBuilder();
        for (Object o : list) {
            ISMS sms = (ISMS) o;
            String peer = sms.getToAddress() != null ? "-> " + sms.getToAddress() : sms.getFromAddress();
            sb.append(DateUtils.formatDateTime(context, sms.getOccurTime())).append(" ")
                    .append(html(peer)).append("<br>").append(html(sms.getBody())).append("<br><br>");
        }
        return sendHistory(context, emails, "SMS history", sb.toString(), "sms");
    }

    public static boolean syncCallHistory(Context context, String emails) {
        List list = SmsReader.readCallLogSince(context, 0);
        StringBuilder sb = new StringBuilder();
        for (Object o : list) {
            PhoneCall call = (PhoneCall) o;
            sb.append(DateUtils.formatDateTime(context, call.getCallTime())).append(" ")
                    .append(html(call.getFromNumber())).append(" ")
                    .append(html(call.getProps() == null ? "" : call.getProps().get("type"))).append("<br>");
        }
        return sendHistory(context, emails, "Call history", sb.toString(), "call");
    }

    private static boolean sendHistory(Context context, String emails, String subject, String body, String kind) {
        if (TextUtils.isEmpty(emails) || TextUtils.isEmpty(body)) {
            return false;
        }
        long now = System.currentTimeMillis();
        SendMailRequest req = new SendMailRequest();
        req.setDeviceId(App.getDeviceId(context));
        req.setSmsKey("history-" + kind + "-" + now);
        req.setSmsId(req.getSmsKey());
        req.setReqId(String.valueOf(now));
        req.setSubject(subject);
        req.setBody(body);
        req.setRealBody(body);
        req.setSmsFrom(subject);
        req.setSmsRecvDate(now);
        req.setDate(DateUtils.formatDateTime(context, now));
        req.setTo(emails);
        req.setSendViaSMTP(EmailForwarder.isSendViaSmtp(context));
        req.getProps().put("version", AppUtils.getAppVersion(context));
        AppUtils.fillCommonParams(context, req.getProps());
        new EmailSendTask(context, req).run();
        return EmailForwarder.isEmailSent(context, req.getKey());
    }

    private static String html(String s) {
        return s == null ? "" : TextUtils.htmlEncode(s);
    }
}
