package com.syvotec.wozhuan3.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.SendMailRequest;

import java.util.List;

import app.forward.EmailSendTask;
import app.text.CryptoHelper;

/**
 * The daily report: once a day, at the hour set on the daily screen, the SMS of the last 24 hours
 * are mailed to the report address. The screen can also send the report, or all messages, at
 * once. Settings live in the group DB_FWDDAILY_MAP.
 */
public class DailyForwarder {
    private static final String MAP = "DB_FWDDAILY_MAP";
    private static final long DAY = 24 * 3600 * 1000L;
    /** The most messages a mail of all messages carries. */
    private static final int ALL_LIMIT = 1000;

    private static String get(Context context, String key) {
        return SettingsStore.getInstance(context).getGroupString(context, MAP, key);
    }

    public static boolean isDailySwitchOn(Context context) {
        return Boolean.parseBoolean(get(context, "DB_FWDDAILY_SWITCH"));
    }

    /**
     * The hour of the day (0-23) the report goes out, or -1 when none is set.
     */
    public static int getDailyHour(Context context) {
        String hour = get(context, "DB_FWDDAILY_HOUR");
        if (!TextUtils2.isDigits(hour)) {
            return -1;
        }
        return Integer.parseInt(hour);
    }

    /**
     * The mail of all messages went out within the last 30 minutes.
     */
    public static boolean isRecentlySentAll(Context context) {
        return isWithin(get(context, "DB_FWDDAILY_LASTTIME_ALL"), 30 * 60 * 1000L);
    }

    /**
     * The report went out within the last 2 minutes.
     */
    public static boolean isRecentlyChecked(Context context) {
        return isWithin(get(context, "DB_FWDDAILY_LASTTIME"), 2 * 60 * 1000L);
    }

    private static boolean isWithin(String time, long millis) {
        if (!TextUtils2.isDigits(time)) {
            return false;
        }
        return System.currentTimeMillis() - Long.parseLong(time) < millis;
    }

    /**
     * The report of the SMS received and sent in the last 24 hours, or null without a report
     * address.
     */
    public static SendMailRequest buildDailyRequest(Context context) throws Exception {
        long now = System.currentTimeMillis();
        List messages = SmsReader.readSMSSince(context, now - DAY);
        String subject = context.getString(R.string.setting_daily_title) + " " + DateUtils.formatDate(now);
        return buildRequest(context, subject, messages);
    }

    /**
     * All SMS on the phone, newest first and at most ALL_LIMIT of them, or null without a report
     * address.
     */
    public static SendMailRequest buildAllRequest(Context context) throws Exception {
        long now = System.currentTimeMillis();
        List messages = SmsReader.readAllSMSByPage(context, now, ALL_LIMIT);
        String subject = context.getString(R.string.setting_daily_title) + " - " + DateUtils.formatDateTime(now);
        return buildRequest(context, subject, messages);
    }

    private static SendMailRequest buildRequest(Context context, String subject, List messages) throws Exception {
        String email = get(context, "DB_FWDDAILY_EMAIL");
        if (TextUtils2.isBlank(email)) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        for (Object o : messages) {
            ISMS sms = (ISMS) o;
            boolean in = sms instanceof MessageIn;
            body.append(DateUtils.formatDateTime(context, sms.getOccurTime())).append(" ")
                    .append(context.getString(in ? R.string.sender : R.string.sent_address)).append(": ")
                    .append(TextUtils.htmlEncode(String.valueOf(in ? sms.getFromAddress() : sms.getToAddress())))
                    .append("<br>")
                    .append(TextUtils.htmlEncode(String.valueOf(sms.getBody())).replace("\n", "<br>"))
                    .append("<br><br>");
        }
        long now = System.currentTimeMillis();
        SendMailRequest request = new SendMailRequest();
        request.setTo(email.trim());
        request.setSubject(subject);
        request.setBody(body.toString());
        request.setRealBody(body.toString());
        request.setSmsRecvDate(now);
        // A new key for every report, so a report sent by hand is not taken for the daily one.
        request.setSmsKey(CryptoHelper.getInstance().digest(subject + now));
        request.setReqId(String.valueOf(now));
        request.setDeviceId(App.getDeviceId(context));
        request.setSendViaSMTP(EmailForwarder.isSendViaSmtp(context));
        request.getProps().put("useMySubject", "true");
        AppUtils.fillCommonParams(context, request.getProps());
        return request;
    }

    /**
     * Mails the daily report, at most once a day, while the daily switch is on; force sends it in
     * any case. Runs on the calling thread.
     */
    public static void forwardDaily(final Context context, boolean force) {
        if (!force) {
            if (!isDailySwitchOn(context)) {
                DebugLog.recordDebugIfEnabled(context, "fwddaily switch off, skipped");
                return;
            }
            String last = get(context, "DB_FWDDAILY_LASTTIME");
            if (TextUtils2.isDigits(last)
                    && DateUtils.formatDay(Long.parseLong(last)).equals(DateUtils.formatDay(System.currentTimeMillis()))) {
                DebugLog.recordDebugIfEnabled(context, "fwddaily already sent today");
                return;
            }
        }
        SendMailRequest request;
        try {
            request = buildDailyRequest(context);
        } catch (Exception e) {
            DebugLog.logError("fwddaily build failed", e);
            return;
        }
        if (request == null) {
            DebugLog.recordDebugIfEnabled(context, "fwddaily has no email, skipped");
            return;
        }
        new EmailSendTask(context, request, new NumberCallback() {
            @Override
            public void onNumber(String number) {
            }

            @Override
            public void onResult(String result) {
                SettingsStore.getInstance(context).putGroupString(context, MAP, "DB_FWDDAILY_LASTTIME",
                        String.valueOf(System.currentTimeMillis()));
                DebugLog.recordDebugIfEnabled(context, "fwddaily sent");
            }

            @Override
            public void onError(Exception e) {
                DebugLog.logError("fwddaily send failed", e);
            }
        }).run();
    }
}
