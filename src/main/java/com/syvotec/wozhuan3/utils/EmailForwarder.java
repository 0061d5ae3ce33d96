/*
 * Turns received messages and forward requests into email send requests and hands them to
 * SmtpConfigStore, and also sends prepared requests straight over SMTP through MailSender.
 * sendEmail, sendEmailNow and sendForwardEmail build a SendMailRequest whose body comes from the
 * user's template (fillTemplate), the built-in HTML layout (buildHtmlBody) or the forward layout
 * (buildForwardBody). sendViaSmtp and sendViaSmtpConfig split space-separated recipients and send
 * to each, and on success onEmailSent records the sent status, counts and notifies. All settings,
 * the pending-request list, per-day SMTP counts and status maps live in SettingsStore under string
 * keys. The static date formats and the lazily built rule matcher are shared by every call.
 */
package com.syvotec.wozhuan3.utils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brirodor.base.utils.ContactNameResolver;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.FwdLog;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.MmsMessageIn;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.domain.SMTPConfigInfo;
import com.syvotec.wozhuan3.domain.SendMailRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.text.CollectionUtils;
import app.text.CryptoHelper;

public class EmailForwarder {
    /**
     * Full date-time pattern, used only for the receive time in forward-request bodies.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Day-first date, chosen over dateFormat whenever AppUtils.isAppChannelPrefixed2 is true.
     */
    private static SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("dd-MM-yyyy");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private static Gson gson = new Gson();
    /**
     * Created on the first getTargetEmails call with that call's context and reused for every
     * later call.
     */
    private static EmailRuleMatcher ruleMatcher;

    /**
     * Replays each stored request that is under a day old through SmtpConfigStore.retrySendMail.
     * It then deletes the whole stored list, including skipped and failed entries. The list is
     * left alone when the key is missing or holds no requests.
     */
    public static void retryPendingEmails(Context context) {
        DebugLog.recordDebugIfEnabled(context, "start retry emails");
        String reqStr = SettingsStore.getInstance(context).getValue(context, "EMAIL_TODO_REQS");
        if (reqStr != null) {
            List<SendMailRequest> sendMailRequests = JsonListCodec.sendMailRequestsFromJson(reqStr);
            if (sendMailRequests != null && sendMailRequests.size() > 0) {
                for (SendMailRequest sendMailRequest : sendMailRequests) {
                    long dt = DateUtils.parseTime(sendMailRequest.getDate());
                    // 24 * 3600 * 1000 = 86,400,000 ms fits in an int. A request dated 25 hours
                    // ago gives a difference of 90,000,000 and is skipped.
                    if (System.currentTimeMillis() - dt > 24 * 3600 * 1000) {
                        // skip requests older than a day
                        continue;
                    }
                    // Each retry has its own try, so one failing request does not stop the ones
                    // after it.
                    try {
                        SmtpConfigStore.retrySendMail(context, sendMailRequest, true);
                    } catch (Exception ex) {
                        DebugLog.logError("", ex);
                    }
                }

                //finally, clear it
                try {
                    // Runs once after the loop, whatever the individual retries did.
                    clearTodoEmails(context);
                } catch (Exception ex) {
                    DebugLog.logError("", ex);
                }
            }
        }
    }

    /**
     * The flag is stored as "true" or "false", which isUseDefaultTemplate parses back. Content and
     * subject are read by getEmailTemplateContent and getEmailTemplateSubject.
     */
    public static void saveEmailTemplate(Context context, boolean useDefault, String content, String subject) {
        SettingsStore.getInstance(context).setValue(context, "DB_USE_DEFAULT_EMAIL_TEMPLATE", String.valueOf(useDefault));
        SettingsStore.getInstance(context).setValue(context, "DB_EMAIL_TEMPLATE_CONTENT", content);
        SettingsStore.getInstance(context).setValue(context, "DB_EMAIL_TEMPLATE_SUBJECT", subject);
    }

    /**
     * Queues with forceDone true and sendViaSmtpNow false, keeping the rule so its description
     * goes into the props.
     */
    public static void sendEmail(final Context context, final ISMS sms, final String forwardAddress, Rule rule) {
        sendEmailInternal(context, sms, forwardAddress, true, false, rule);
    }

    /**
     * Returns quietly on a blank address or body. The casts to MessageIn below require sms to be a
     * MessageIn; any other type ends in the catch at the bottom and nothing is sent.
     */
    public static void sendEmailInternal(final Context context, final ISMS sms, final String forwardAddress, final boolean forceDone, final boolean sendViaSmtpNow, Rule rule) {
        if (forwardAddress == null || forwardAddress.trim().length() == 0) {
            return;
        }
        if (TextUtils2.isBlank(sms.getBody())) {
            return;
        }
        DebugLog.recordDebugIfEnabled(context, "start sendEmail from " + sms.getBody() + " to " + forwardAddress);

        try {
            SendMailRequest sendMailRequest = new SendMailRequest();
            sendMailRequest.setDeviceId(App.getDeviceId(context));
            sendMailRequest.setSmsId(sms.getMessageId());
            sendMailRequest.setSmsKey(((MessageIn) sms).getKey());
            // Current millis plus a random 0 to 9999. For example 1,000,000 ms plus 4321 gives
            // "1004321".
            sendMailRequest.setReqId(String.valueOf(System.currentTimeMillis() + (long) (Math.random() * 10000)));
            // Default subject is the first 20 characters plus "...": a 25-character body keeps 20
            // characters, while a body of 20 or fewer is used whole.
            sendMailRequest.setSubject(sms.getBody().length() > 20 ? sms.getBody().substring(0, 20) + "..." : sms.getBody());
            sendMailRequest.setDate(DateUtils.formatDateTime(context, sms.getOccurTime()));
            sendMailRequest.setSmsRecvDate(sms.getOccurTime());
            // Only the file name after the last slash is kept. sendViaSmtp later passes this
            // "image" prop as its attachment argument.
            if (sms instanceof MmsMessageIn) {
                sendMailRequest.getProps().put("hasImage", "true");
                sendMailRequest.getProps().put("image", getFileName(((MmsMessageIn) sms).getImage()));
            }
            if (rule != null) {
                sendMailRequest.getProps().put("ruleName", rule.getDescription());
            }

            // The user's template is used only when licensed and the default template is switched
            // off. Values are HTML-encoded into the template, and the result is then passed
            // through buildForwardContent with sender, time, SIM slot and rule.
            if (LicenseUtils.isLicensed(context) && !isUseDefaultTemplate(context)) {
                DebugLog.recordDebugIfEnabled(context, "sendEmail license ok and not use default template");
                String senderTemplate = getEmailTemplateContent(context);
                sendMailRequest.setBody(fillTemplate(context, senderTemplate, sms));
                sendMailRequest.setBody(SmsForwarder2.buildForwardContent(context, sendMailRequest.getBody(),
                        sms.getFromAddress(), sms.getOccurTime(), ((MessageIn) sms).getSimcardSlotIndex(), rule));
                // The subject is filled without HTML encoding, since it is not HTML. Because this
                // branch runs only when licensed, fillTemplate appends no footer here.
                sendMailRequest.setSubject(fillTemplate(context, getEmailTemplateSubject(context), sms, false));
            } else {
                DebugLog.recordDebugIfEnabled(context, "sendEmail license not ok or  use default template");
                // Here the subject stays the 20-character cut made above.
                sendMailRequest.setBody(buildHtmlBody(context, sms, rule));
            }
            // Keeps the raw message text apart from the formatted body. removeTodoEmail logs it.
            sendMailRequest.setRealBody(sms.getBody());
            sendMailRequest.setSmsFrom(sms.getFromAddress());
            sendMailRequest.setTo(forwardAddress);
            // SMTP is chosen whenever the cloud switch is off (see isSendViaSmtp).
            sendMailRequest.setSendViaSMTP(isSendViaSmtp(context));
            // Language tag "cn" unless the channel check is true, then "en".
            String langCode = "cn";
            if (AppUtils.isAppChannelPrefixed2(context)) {
                langCode = "en";
            }
            sendMailRequest.getProps().put("from", langCode);
            sendMailRequest.getProps().put("version", AppUtils.getAppVersion(context));
            AppUtils.fillCommonParams(context, sendMailRequest.getProps());
            boolean useText = isFwdByTextSwitchOn(context);
            sendMailRequest.getProps().put("useText", String.valueOf(useText));
            // Plain-text mode strips the HTML through Html.fromHtml. For example "<b>Sender:
            // </b>Bob<br>" becomes "Sender: Bob" followed by a line break.
            if (useText) {
                CharSequence charSequence = Html.fromHtml(sendMailRequest.getBody());
                sendMailRequest.setBody(charSequence.toString());
            }
            // Same condition as the template branch above; it tells the sender the subject was
            // filled from the user's template.
            if (LicenseUtils.isLicensed(context) && !isUseDefaultTemplate(context)) {
                sendMailRequest.getProps().put("useMySubject", "true");
            }

            SmtpConfigStore.sendMail(context, sendMailRequest, sendViaSmtpNow, forceDone);
        } catch (Exception ex) {
            // Any failure, including a failed cast, is logged and uploaded; the caller gets no
            // signal.
            DebugLog.logErrorWithUpload(context, "error when send email." + ex.getMessage(), ex);
        }
    }

    /**
     * The request key serves as both message id and message key. Unlike sendEmailInternal, no
     * language, version or useText props are set, so the plain-text switch does not affect this
     * body.
     */
    public static void sendForwardEmail(final Context context, final MsgFwdRequest request) {
        final String forwardAddress = request.getTarget().getFwdToEmailTargets();
        if (TextUtils2.isBlank(forwardAddress)) {
            return;
        }

        if (TextUtils2.isBlank(request.getContent())) {
            return;
        }
        try {
            SendMailRequest sendMailRequest = new SendMailRequest();
            sendMailRequest.setDeviceId(App.getDeviceId(context));
            sendMailRequest.setSmsId(request.getKey());
            sendMailRequest.setSmsKey(request.getKey());
            sendMailRequest.setReqId(String.valueOf(System.currentTimeMillis() + (long) (Math.random() * 10000)));
            // The subject is a localized type label, a colon, then up to 50 characters. A
            // 60-character content gives the label, ":", 50 characters and "...".
            sendMailRequest.setSubject(context.getString(R.string.fwd_msg_type) + ":" + (request.getContent().length() > 50 ? request.getContent().substring(0, 50) + "..."
                    : request.getContent()));
            sendMailRequest.setDate(DateUtils.formatDateTime(context, request.getRecvTime()));
            sendMailRequest.setSmsRecvDate(request.getRecvTime());
            sendMailRequest.setBody(buildForwardBody(context, request));
            sendMailRequest.setRealBody(request.getContent());
            sendMailRequest.setSmsFrom(request.getFrom());

            sendMailRequest.setTo(forwardAddress);
            sendMailRequest.setSendViaSMTP(isSendViaSmtp(context));
            sendMailRequest.getProps().put("ruleName", MsgFwdRequest.getTypeDesc(context, request));
            AppUtils.fillCommonParams(context, sendMailRequest.getProps());
            // Queued with sendViaSmtpNow false and forceDone true.
            SmtpConfigStore.sendMail(context, sendMailRequest, false, true);
        } catch (Exception ex) {
            DebugLog.logError("error when send email." + ex.getMessage(), ex);
        }
    }

    /**
     * Same as sendEmail but with sendViaSmtpNow true and no rule, so no "ruleName" prop is added.
     */
    public static void sendEmailNow(final Context context, final ISMS sms, final String forwardAddress) {
        sendEmailInternal(context, sms, forwardAddress, true, true, null);
    }

    /**
     * Returns true at once if the EMAIL status for this request key is already set, so a repeated
     * call does not send again. This method records no sent status itself.
     */
    public static boolean sendViaSmtp(final Context context, final SMTPConfigInfo configInfo, final SendMailRequest sendMailRequest) {
        if (isEmailSent(context, sendMailRequest.getKey())) {
            return true;
        }
        String to = sendMailRequest.getTo();
        String subject = sendMailRequest.getSubject();
        String body = sendMailRequest.getBody();
        // Null for requests without an image, so the attachment argument is then null.
        String imagePath = (String) sendMailRequest.getProps().get("image");
        // The port must be a decimal string. The parse sits outside the try, so a
        // NumberFormatException reaches the caller instead of returning false.
        int port = Integer.parseInt(configInfo.port);
        try {
            boolean fwdByText = configInfo.fwdByText;
            String host = configInfo.host;
            String userName = configInfo.userName;
            boolean noAuth = configInfo.noAuth;
            String userPass = configInfo.userPass;
            boolean ssl = configInfo.ssl;
            String mailFrom = configInfo.mailFrom;
            // Built before the null check, so a null host prints as "null" in this text.
            String smtpInfo = String.format("start send email via smtp:%s:%d-%s", host, port, userName);
            if (host == null) {
                throw new Exception("no mail host for user:" + userName);
            }

            DebugLog.recordDebugIfEnabled(context, smtpInfo);
            // Space-separated recipients each get their own MailSender. For "a@x b@y" the loop
            // below sends twice, once to each address.
            if (to.indexOf(" ") == -1) {
                MailSender mailSender = new MailSender(host, port, noAuth, userName, userPass, ssl, mailFrom, fwdByText);
                mailSender.setSendRequest(sendMailRequest);
                mailSender.setContext(context);
                mailSender.sendMailWithAttachment(to, subject, body, imagePath);
            } else {
                // multiple recipients are separated by spaces
                String to2s[] = to.split(" ");
                for (String to2 : to2s) {
                    MailSender mailSender = new MailSender(host, port, noAuth, userName, userPass, ssl, mailFrom, fwdByText);
                    mailSender.setSendRequest(sendMailRequest);
                    mailSender.setContext(context);
                    mailSender.sendMailWithAttachment(to2, subject, body, imagePath);
                }
            }
            // Reached only if every recipient's send returned normally. A throw on one recipient
            // skips the rest, though earlier recipients have already been sent.
            return true;
        } catch (Exception ex) {
            // Logged locally and again with upload.
            DebugLog.logError("smtp error", ex);
            DebugLog.logErrorWithUpload(context, "smtp error:" + ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * Sends without an attachment and with the text flag off, reusing one MailSender for every
     * recipient. It marks the request sent on success. On failure it throws a new exception
     * carrying the message plus host, port and user.
     */
    public static boolean sendViaSmtpConfig(final Context context, final String host, final int port, final boolean noAuth, final String userName, final String userPass,
                                            final SendMailRequest sendMailRequest, final boolean ssl, final String mailFrom) throws Exception {
        try {
            String to = sendMailRequest.getTo();
            String subject = sendMailRequest.getSubject();
            String body = sendMailRequest.getBody();

            String smtpInfo = String.format("host=%s:%d user=%s", host, port, userName);
            if (host == null) {
                throw new Exception("no mail host for user:" + userName);
            }

            DebugLog.recordDebugIfEnabled(context, smtpInfo);
            // The password is handed to MailSender unchanged.
            String smtpPassword = userPass;

            MailSender mailSender = new MailSender(host, port, noAuth, userName, smtpPassword, ssl, mailFrom, false);
            mailSender.setSendRequest(sendMailRequest);
            mailSender.setContext(context);
            if (to.indexOf(" ") == -1) {
                mailSender.sendMail(to, subject, body);
            } else {
                String to2s[] = to.split(" ");
                for (String to2 : to2s) {
                    mailSender.sendMail(to2, subject, body);
                }
            }
            // Called only after every recipient's send returned normally.
            onEmailSent(context, sendMailRequest);
            return true;
        } catch (Exception ex) {
            DebugLog.recordDebugIfEnabled(context, "send mail failed" + ex.getMessage());
            DebugLog.logError("", ex);
            String smtpInfo = String.format("host=%s:%d user=%s", host, port, userName);
            // For example a failure "Connection refused" with host H on port 465 and user U
            // becomes "Connection refused,host=H:465 user=U". The original exception is not
            // attached as the cause.
            throw new Exception(ex.getMessage() + "," + smtpInfo);
        } finally {
            // Runs on success and failure alike, so no sending-state entry for this key is left
            // behind by this call.
            clearSendingState(context, sendMailRequest.getKey());
        }
    }

    /**
     * Sets the EMAIL status under the request key, which isEmailSent and sendViaSmtp check, and
     * marks the message key in the NOTARGET map, which isNoTargetStatusSet reads. It then clears
     * the sending state, records the forward for counting and reports the result under the label
     * "Email".
     */
    public static void onEmailSent(final Context context, final SendMailRequest sendMailRequest) {
        String key = sendMailRequest.getKey();
        StatusUtils.setStatusFlag(context, StatusType.EMAIL, key, true);
        String key2 = sendMailRequest.getSmsKey();
        SettingsStore.getInstance(context).setMapValue(context, "DB_FWD_EMAIL_STATEMAP_NOTARGET", key2, "true");
        clearSendingState(context, sendMailRequest.getKey());

        ForwardCountUtil.recordForward(context, FwdLog.getLog(sendMailRequest));

        SmsForwarder2.notifyForwardResult(context, sendMailRequest.getSmsFrom(), sendMailRequest.getTo(), sendMailRequest.getBody(),
                "Email");

        DebugLog.recordDebugIfEnabled(context, "setEmailSentOk key2=" + key2);
    }

    /**
     * Stored as a decimal string. getFwdByLocalType reads it back, and a value of 1 makes
     * isFwdByLocal true.
     */
    public static void setFwdByLocalType(final Context context, final int type) {
        SettingsStore.getInstance(context).setValue(context, "DB_EMAIL_FWDBYLOCAL_TYPE", String.valueOf(type));
    }

    /**
     * Does nothing while the retry setting is off. Otherwise it removes one matching request from
     * the stored list and rewrites the list only if something was removed. Errors are logged and
     * swallowed.
     */
    public static void removeTodoEmail(final Context context, final SendMailRequest sendMailRequest) {
        try {
            if (!RetrySettings.isRetryOn(context)) {
                return;
            }
            String reqStr = SettingsStore.getInstance(context).getValue(context, "EMAIL_TODO_REQS");
            boolean bFound = false;
            List<SendMailRequest> sendMailRequests = new ArrayList<SendMailRequest>();
            String newList;
            if (reqStr != null) {
                sendMailRequests = JsonListCodec.sendMailRequestsFromJson(reqStr);
                if (sendMailRequests != null && sendMailRequests.size() > 0) {
                    // List.remove(Object) drops only the first element equal to the argument, so a
                    // match depends on how SendMailRequest defines equals for a deserialized copy.
                    bFound = sendMailRequests.remove(sendMailRequest);
                }
            }
            if (bFound) {
                DebugLog.recordDebugIfEnabled(context, "todo email done " + "and removed:" + sendMailRequest.getRealBody() + "," + sendMailRequest.getTo() + "," + sendMailRequests.size());
                newList = JsonListCodec.sendMailRequestsToJson(sendMailRequests);
                SettingsStore.getInstance(context).setValue(context, "EMAIL_TODO_REQS", newList);
            } else {
                DebugLog.recordDebugIfEnabled(context, "todo email done " + "but not removed:" + sendMailRequest.getBody() + "," + sendMailRequest.getTo() + "," + sendMailRequests.size());

            }
        } catch (Exception ex) {
            DebugLog.logError("", ex);
        }
    }

    public static void clearSendingState(final Context context, final String key2) {
        SettingsStore.getInstance(context).removeMapValue(context, "DB_FWD_EMAIL_SENDING_STATEMAP", key2);
    }

    /**
     * For each target address from the matched rules, it clears the EMAIL status under a hash of
     * receive date, sender, body and address. It then clears the NOTARGET entry under a hash of
     * occur time, sender and body. With no targets it returns before either step. Hash failures
     * are ignored.
     */
    public static void recordNoTargetStatus(final Context context, final MessageIn sms) {
        List<String> targets = getTargetEmails(context, sms);
        if (CollectionUtils.isEmpty(targets)) {
            return;
        }
        for (String target : targets) {
            // The parts are joined with no separator before hashing.
            String s = sms.getRecvDate() + sms.getFromAddress() + sms.getBody() + target;
            try {
                String hashedKey = CryptoHelper.getInstance().hash(s);
                StatusUtils.removeStatus(context, StatusType.EMAIL, hashedKey);
            } catch (Exception ex) {
            }
        }
        try {
            // Built from getOccurTime, while the per-target key above is built from getRecvDate.
            String key2 = sms.getOccurTime() + sms.getFromAddress() + sms.getBody();
            String hashedKey = CryptoHelper.getInstance().hash(key2);

            SettingsStore.getInstance(context).removeMapValue(context, "DB_FWD_EMAIL_STATEMAP_NOTARGET", hashedKey);
        } catch (Exception ex2) {
        }
    }

    /**
     * Removes the whole pending list, not single entries.
     */
    private static void clearTodoEmails(final Context context) {
        SettingsStore.getInstance(context).removeValue(context, "EMAIL_TODO_REQS");
        DebugLog.recordDebug(context, "ClearTodos emails done");
    }

    public static String getEmailTemplateContent(final Context context) {
        return SettingsStore.getInstance(context).getValue(context, "DB_EMAIL_TEMPLATE_CONTENT");
    }

    public static String getEmailTemplateSubject(final Context context) {
        return SettingsStore.getInstance(context).getValue(context, "DB_EMAIL_TEMPLATE_SUBJECT");
    }

    /**
     * Chosen by fillTemplate when the stored template is blank. The brace placeholders match the
     * keys fillTemplate replaces. The English text is used when the channel check is true, and the
     * other language's text, which ends in a footer line, otherwise.
     */
    private static String getDefaultEmailTemplate(Context context) {
        if (AppUtils.isAppChannelPrefixed2(context)) {
            return "New text message forwarded by Lanren SMS Forwarder" + "<br>" + "<br>" + "\n\n" +
                    "<b>Sender: </b>{senderContactName}<br>" + "\n" +
                    "<b>Sent from: </b>{senderAddress}<br>" + "\n" +
                    "<b>Date received: </b>{recvDate}<br>" + "\n" +
                    "<b>Time received: </b>{recvTime}<br>" + "\n" +
                    "<b>Content:</b>{content}";
        }
        return "<br>" + "<br>" + "\n\n" +
                "<b>发件人姓名:</b>{senderContactName}<br>" + "\n" +
                "<b>发件人号码:</b>{senderAddress}<br>" + "\n" +
                "<b>消息发送日期:</b>{recvDate}<br>" + "\n" +
                "<b>消息发送时间:</b>{recvTime}<br>" + "\n" +
                "<b>消息内容:</b>{content}" + "<br><br>\n" +
                "--- 由懒人短信转发";
    }

    /**
     * Gets the forward text, with the SIM slot when sms is a MessageIn, and lays it out as labeled
     * HTML lines: header, sender, number, date, time, content and, when unlicensed, a footer. If
     * the text cannot be split into two parts, the encoded forward text alone is returned.
     */
    private static String buildHtmlBody(Context context, ISMS sms, Rule rule) {
        String recvContent2 = "";

        if (sms instanceof MessageIn) {
            recvContent2 = SmsForwarder2.buildForwardContent
                    (context, sms.getBody(), sms.getFromAddress(), sms.getOccurTime(), ((MessageIn) sms).getSimcardSlotIndex(), rule);
        } else {
            recvContent2 = SmsForwarder2.buildForwardContentNoSim
                    (context, sms.getBody(), sms.getFromAddress(), sms.getOccurTime(), rule);
        }
        StringBuffer bf = new StringBuffer();

        String senderName = ContactNameResolver.getContactName(context, sms.getFromAddress());
        if (TextUtils2.isNotBlank(recvContent2)) {

            // String.split treats the footer string as a regular expression.
            String tokens[] = recvContent2.split(context.getString(R.string.footer1));
            // Exactly two parts means one footer occurrence with text after it. split drops
            // trailing empty strings, so a footer at the very end gives one part and the fallback.
            if (tokens != null && tokens.length == 2) {
                bf.append(context.getString(R.string.header) + "             <br><br>");
                // A sender who is not a contact is named by the number.
                bf.append("<b>" + context.getString(R.string.sender) + " </b>"
                        + htmlEncode(TextUtils2.isNotBlank(senderName) ? senderName : sms.getFromAddress()) + "<br>");
                String fromAddress = PhoneNumberUtils.formatNumber(sms.getFromAddress());
                // The number line is added only when a contact name exists and differs, ignoring
                // case, from the formatted number.
                if (TextUtils2.isNotBlank(senderName) && TextUtils2.isNotBlank(fromAddress) && (!senderName.equalsIgnoreCase(fromAddress))) {
                    bf.append("<b>" + context.getString(R.string.sent_address) + " </b>" + htmlEncode(fromAddress) + "<br>");
                }
                if (AppUtils.isAppChannelPrefixed2(context)) {
                    bf.append("<b>" + context.getString(R.string.recv_date) + " </b>" + (dayMonthYearFormat.format(sms.getOccurTime())) + "<br>");
                } else {
                    bf.append("<b>" + context.getString(R.string.recv_date) + " </b>" + (dateFormat.format(sms.getOccurTime())) + "<br>");
                }
                bf.append("<b>" + context.getString(R.string.recv_time) + " </b>" + (timeFormat.format(sms.getOccurTime())) + "<br>");
                // The whole forward text is encoded here, not the split parts.
                String content = htmlEncode(recvContent2);
                // Each line break becomes <br>, with "\r\n" tried first so it yields one tag. For
                // example "a\r\nb" becomes "a<br>b".
                content = content.replaceAll("(\r\n|\r|\n|\n\r)", "<br>");
                bf.append("<b>" + context.getString(R.string.content) + " </b>" + content + "<br><br>");
                if (!LicenseUtils.isLicensed(context)) {
                    bf.append(context.getString(R.string.footer));
                }
            }
        }

        String result = bf.toString();
        // Empty when the forward text was blank or did not split into two parts.
        if (result.length() == 0) {
            result = htmlEncode(recvContent2);
        }
        return result;
    }

    /**
     * Builds the forward text with no SIM slot (-1) and no rule, passing whether the request type
     * is 0. It fills fwd_body_template3 with the two encoded parts around footer2 and the receive
     * date-time. Otherwise it falls back to the encoded text.
     */
    private static String buildForwardBody(Context context, MsgFwdRequest request) {

        String recvContent2 = SmsForwarder2.buildForwardContentFull
                (context, request.getContent(), request.getFrom(), request.getRecvTime(), -1, null, request.getType() == 0);
        StringBuffer bf = new StringBuffer();

        if (TextUtils2.isNotBlank(recvContent2)) {

            String tokens[] = recvContent2.split(context.getString(R.string.footer2));
            if (tokens != null && tokens.length == 2) {
                bf.append(String.format(context.getString(R.string.fwd_body_template3), htmlEncode(tokens[0]), htmlEncode(tokens[1]), dateTimeFormat.format(request.getRecvTime())));
            }
        }

        String result = bf.toString();
        if (result.length() == 0) {
            result = htmlEncode(recvContent2);
        }
        return result;
    }

    /**
     * Null passes through as null instead of reaching TextUtils.htmlEncode.
     */
    private static String htmlEncode(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    /**
     * Public form that always HTML-encodes the inserted values.
     */
    public static String fillTemplate(Context context, String templateString, ISMS sms) {
        return fillTemplate(context, templateString, sms, true);
    }

    /**
     * Replaces {senderContactName}, {senderAddress}, {recvDate}, {recvTime} and {content} in the
     * template, or in the default template when the given one is blank. When unlicensed it appends
     * a footer after the replacements.
     */
    private static String fillTemplate(Context context, String templateString, ISMS sms, boolean encodeValues) {
        String content = encodeValues ? htmlEncode(sms.getBody()) : sms.getBody();
        String senderName = ContactNameResolver.getContactName(context, sms.getFromAddress());
        String fromAddress = sms.getFromAddress();
        if (encodeValues) {
            senderName = htmlEncode(senderName);
            fromAddress = htmlEncode(fromAddress);
        }
        String[] keys = {"senderContactName", "senderAddress", "recvDate", "recvTime", "content"};
        if (TextUtils2.isBlank(templateString)) {
            templateString = getDefaultEmailTemplate(context);
        }
        for (String key : keys) {
            // The check looks for the bare key, so text that has the word without braces passes
            // but the replace below changes nothing.
            if (templateString.contains(key)) {
                if (key.equals("senderContactName")) {
                    templateString = templateString.replace("{" + key + "}", senderName);
                } else if (key.equals("senderAddress")) {
                    templateString = templateString.replace("{" + key + "}", fromAddress);
                } else if (key.equals("recvDate")) {
                    if (AppUtils.isAppChannelPrefixed2(context)) {
                        templateString = templateString.replace("{" + key + "}", dayMonthYearFormat.format(sms.getOccurTime()));
                    } else {
                        templateString = templateString.replace("{" + key + "}", dateFormat.format(sms.getOccurTime()));
                    }
                } else if (key.equals("recvTime")) {
                    templateString = templateString.replace("{" + key + "}", timeFormat.format(sms.getOccurTime()));
                } else if (key.equals("content")) {
                    // Line breaks become <br> after any encoding. With encodeValues true, "a<b\nc"
                    // becomes "a&lt;b<br>c".
                    content = content.replaceAll("(\r\n|\r|\n|\n\r)", "<br>");
                    templateString = templateString.replace("{" + key + "}", content);
                }
            }
        }
        if (!LicenseUtils.isLicensed(context)) {
            templateString += "<br>---<br>" + context.getString(R.string.footer);
        }
        return templateString;
    }

    /**
     * Returns 0 when the value is missing or not a number.
     */
    public static int getFwdByLocalType(final Context context) {
        int fwdByLocalType = 0;
        try {
            String typeStr = SettingsStore.getInstance(context).getValue(context, "DB_EMAIL_FWDBYLOCAL_TYPE");
            if (typeStr != null) {
                fwdByLocalType = Integer.parseInt(typeStr);
            }
        } catch (Exception ex) {
        }
        return fwdByLocalType;
    }

    public static String getSmtpMailFrom(final Context context) {
        return SettingsStore.getInstance(context).getValue(context, "DB_SMTP_MAIL_FROM");
    }

    /**
     * Returns a two-element array of user name then password. Either entry may be null.
     */
    public static String[] getSmtpCredentials(final Context context) {
        String[] values = new String[2];
        values[0] = SettingsStore.getInstance(context).getValue(context, "EMAIL_SMTP_USER_NAME");
        values[1] = SettingsStore.getInstance(context).getValue(context, "EMAIL_SMTP_USER_PASSWD");
        return values;
    }

    /**
     * Collects the address fields of every rule that matches the message, splitting each on single
     * spaces. Duplicates are kept, and the list is empty when no rule matches.
     */
    private static List<String> getTargetEmails(Context context, MessageIn sms) {
        List result = new ArrayList<String>();

        if (ruleMatcher == null) {
            ruleMatcher = new EmailRuleMatcher(context);
        }

        final List<Rule> rules = ruleMatcher.matchRules(sms);

        if (rules == null || rules.size() == 0) {
            return result;
        }
        for (final Rule rule : rules) {
            final String toEmailAddresses = rule.getToEmailAddresses();
            if (TextUtils2.isNotBlank(toEmailAddresses)) {
                if (toEmailAddresses.indexOf(" ") == -1) {
                    result.add(toEmailAddresses);
                } else {
                    List<String> list = CollectionUtils.toList(toEmailAddresses.split(" "));
                    result.addAll(list);
                }
            }
        }
        return result;
    }

    /**
     * Keeps one counter per day, keyed by today's date string. A missing day starts at "0" and is
     * stored as "1". A non-numeric stored value is left unchanged.
     */
    public static void incrementSmtpCount(final Context context) {
        String todayStr = DateFormatter.getTodayDate();
        String keyName = "EMAIL_SMTP_COUNT";
        String valueStr = SettingsStore.getInstance(context).getMapValue(context, keyName, todayStr);
        if (valueStr == null) {
            valueStr = "0";
        }
        try {
            int value = Integer.parseInt(valueStr);
            SettingsStore.getInstance(context).setMapValue(context, keyName, todayStr, String.valueOf(value + 1));
        } catch (Exception ex) {
        }
    }

    /**
     * True only for the exact string "true", which is what onEmailSent writes.
     */
    public static boolean isNoTargetStatusSet(final Context context, final MessageIn sms) {
        try {
            String key2 = sms.getKey();
            String status = SettingsStore.getInstance(context).getMapValue(context, "DB_FWD_EMAIL_STATEMAP_NOTARGET", key2);
            if (status != null && status.equals("true")) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public static boolean isEmailSent(final Context context, final String key2) {
        return StatusUtils.isStatusSet(context, StatusType.EMAIL, key2);
    }

    /**
     * Enabled if the cloud switch is on, both SMTP credentials are set, or local type is 1.
     */
    public static boolean isEmailForwardingEnabled(final Context context) {
        return isFwdByCloudSwitchOn(context) || isSmtpConfigured(context) || isFwdByLocal(context);
    }

    /**
     * Boolean.parseBoolean accepts "true" in any case. Missing or any other value means off.
     */
    public static boolean isFwdByCloudSwitchOn(final Context context) {
        try {
            String switchStr = SettingsStore.getInstance(context).getValue(context, "DB_EMAIL_FWDBYCLOUD_SWITCH");
            if (switchStr != null && Boolean.parseBoolean(switchStr)) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public static boolean isFwdByTextSwitchOn(final Context context) {
        try {
            String switchStr = SettingsStore.getInstance(context).getValue(context, "DB_EMAIL_FWDBYTEXT_SWITCH");
            if (switchStr != null && Boolean.parseBoolean(switchStr)) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * With nothing stored the cloud switch reads off, so SMTP is the default.
     */
    public static boolean isSendViaSmtp(final Context context) {
        return !(EmailForwarder.isFwdByCloudSwitchOn(context));
    }

    public static boolean isFwdByLocal(final Context context) {
        return (EmailForwarder.getFwdByLocalType(context) == 1);
    }

    /**
     * Both the user name and the password must be non-blank.
     */
    public static boolean isSmtpConfigured(final Context context) {
        String[] values = EmailForwarder.getSmtpCredentials(context);

        return (values != null) && (values.length == 2) && (TextUtils2.isNotBlank(values[0])) && (TextUtils2.isNotBlank(values[1]));
    }

    /**
     * A missing value means the default template is used. A stored string other than "true" in any
     * case means the user's template.
     */
    public static boolean isUseDefaultTemplate(final Context context) {
        String valueStr = SettingsStore.getInstance(context).getValue(context, "DB_USE_DEFAULT_EMAIL_TEMPLATE");
        if (valueStr == null) {
            return true;
        }
        return Boolean.parseBoolean(valueStr);
    }

    public static boolean isValidEmail(String email) {
        if (email == null) {
            return false;
        }
        // The pattern is compiled again on each call.
        Pattern p = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Same parse as the other switches: only "true" in any case turns it on.
     */
    public static boolean isFwdByWifi(Context context) {
        try {
            String switchStr = SettingsStore.getInstance(context).getValue(context, "FWD_BY_EMAIL_WIFI");
            if (switchStr != null && Boolean.parseBoolean(switchStr)) {
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Keeps the text after the last slash, so "/sdcard/mms/p1.jpg" gives "p1.jpg". Null, blank or
     * slash-free input is returned unchanged.
     */
    private static String getFileName(String filePath) {
        if (TextUtils2.isNotBlank(filePath)) {
            if (filePath.contains("/")) {
                return filePath.substring(filePath.lastIndexOf("/") + 1);
            }
        }
        return filePath;
    }
}
