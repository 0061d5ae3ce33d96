/*
 * Builds flat log records of forwarded messages, with one getLog overload for each kind of source
 * object: Telegram bot tasks, webhook tasks, Bark tasks, wx, net, web and mail requests, missed
 * calls and SMS forward logs. Each overload creates a fresh record, sets the destination type, and
 * copies the sender, rule name, target and content out of its source. It then returns the record
 * without storing it anywhere. The timestamp defaults to the moment the record was constructed,
 * and some overloads set it again explicitly. Sender and rule name usually come from an optional
 * properties map keyed "from" and "ruleName", and they stay null when that map is absent.
 */
package com.syvotec.wozhuan3.domain;

import android.content.Context;

import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.common.domain.BarkTask;
import com.syvotec.wozhuan3.common.domain.SendNetRequest;
import com.syvotec.wozhuan3.common.domain.WebhookTask;
import com.syvotec.wozhuan3.common.domain.WzBotTasks;
import com.syvotec.wozhuan3.common.domain.wx.SendWxRequest;

public class FwdLog {
    /**
     * Destination labels stored in destMessageType. The SMS destination and the SMS source
     * constant share the same value, "sms".
     */
    public static final String DEST_MESSAGE_SMS = "sms";
    public static final String DEST_MESSAGE_MISSEDCALL = "missed call";
    public static final String DEST_MESSAGE_TELGRAM = "telegram";
    public static final String DEST_MESSAGE_WX = "wx";
    public static final String DEST_MESSAGE_DINGDING = "dingding";
    public static final String DEST_MESSAGE_FEISHU = "feishu";
    public static final String DEST_MESSAGE_NET = "net";
    public static final String DEST_MESSAGE_WEB = "web";
    public static final String DEST_MESSAGE_BARK = "bark";
    public static final String DEST_MESSAGE_EMAIL = "email";

    /**
     * Source labels stored in sourceMessageType. None of the getLog factories set these.
     */
    public static final String SOURCE_MESSAGE_SMS = "sms";
    public static final String SOURCE_MESSAGE_MISSED_CALL = "missed_call";
    public static final String SOURCE_MESSAGE_LOW_BATTERY = "low_battery";

    /**
     * Initialised when the object is created, so a record that never calls setDatetime carries its
     * construction time.
     */
    private long datetime = System.currentTimeMillis();
    private String fwdTo;
    private String from;
    private String ruleName;
    private String content;
    private String destMessageType;
    /**
     * Defaults to SMS, and no factory here changes it. Callers must use setSourceMessageType to
     * mark missed-call or low-battery sources.
     */
    private String sourceMessageType = SOURCE_MESSAGE_SMS;

    /**
     * Logs a Telegram bot task. The casts require the "from" and "ruleName" props to be strings;
     * any other type throws ClassCastException.
     */
    public static FwdLog getLog(WzBotTasks task, String fwdTo) {
        FwdLog fwdLog = new FwdLog();
        fwdLog.setDestMessageType(DEST_MESSAGE_TELGRAM);
        if (task.getOtherProps() != null) {
            fwdLog.setFrom((String) task.getOtherProps().get("from"));
            fwdLog.setRuleName((String) task.getOtherProps().get("ruleName"));
        }
        fwdLog.setFwdTo(fwdTo);
        fwdLog.setContent(task.getMessageContent());
        return fwdLog;
    }

    public static FwdLog getLog(WebhookTask task, String fwdTo) {
        FwdLog fwdLog = new FwdLog();
        // Type 1 maps to DEST_MESSAGE_DINGDING and type 2 to DEST_MESSAGE_FEISHU. Any other type
        // leaves destMessageType null.
        if (task.getType() == 1) {
            fwdLog.setDestMessageType(DEST_MESSAGE_DINGDING);
        } else if (task.getType() == 2) {
            fwdLog.setDestMessageType(DEST_MESSAGE_FEISHU);
        }
        if (task.getOtherProps() != null) {
            fwdLog.setFrom((String) task.getOtherProps().get("from"));
            fwdLog.setRuleName((String) task.getOtherProps().get("ruleName"));
        }
        fwdLog.setFwdTo(fwdTo);
        fwdLog.setContent(task.getMessageContent());
        return fwdLog;
    }

    /**
     * Same mapping as the Telegram overload, apart from the Bark destination label.
     */
    public static FwdLog getLog(BarkTask task, String fwdTo) {
        FwdLog fwdLog = new FwdLog();
        fwdLog.setDestMessageType(DEST_MESSAGE_BARK);
        if (task.getOtherProps() != null) {
            fwdLog.setFrom((String) task.getOtherProps().get("from"));
            fwdLog.setRuleName((String) task.getOtherProps().get("ruleName"));
        }
        fwdLog.setFwdTo(fwdTo);
        fwdLog.setContent(task.getMessageContent());
        return fwdLog;
    }

    /**
     * The sender comes from the request's smsFrom field, not from props, and the target is the
     * request's wx number. The timestamp is refreshed even though construction already set it.
     */
    public static FwdLog getLog(SendWxRequest request) {
        FwdLog fwdLog = new FwdLog();
        fwdLog.setDestMessageType(DEST_MESSAGE_WX);
        fwdLog.setFrom(request.getSmsFrom());
        if (request.getOtherProps() != null) {
            fwdLog.setRuleName((String) request.getOtherProps().get("ruleName"));
        }
        fwdLog.setFwdTo(request.getWxNumber());
        fwdLog.setContent(request.getBody());
        fwdLog.setDatetime(System.currentTimeMillis());
        return fwdLog;
    }

    /**
     * The destination type is a localized string resource rather than a DEST constant, and the
     * rule name is a built-in label. fwdTo is set to the empty string, and content holds the
     * smsFwdTo argument instead of a message body.
     */
    public static FwdLog getLog(Context context, PhoneCall missedCall, String smsFwdTo) {
        FwdLog fwdLog = new FwdLog();
        fwdLog.setDestMessageType(context.getString(R.string.missed_call));
        fwdLog.setFrom(missedCall.getFromNumber());
        fwdLog.setRuleName(context.getString(R.string.builtin_rule));
        fwdLog.setFwdTo("");
        fwdLog.setContent(smsFwdTo);
        fwdLog.setDatetime(System.currentTimeMillis());
        return fwdLog;
    }

    /**
     * Copies an existing SMS forward log. Its ext1 field supplies the rule name, and the timestamp
     * is the time of this call, not the source log's time.
     */
    public static FwdLog getLog(SMSForwardLog smsForwardLog) {
        FwdLog fwdLog = new FwdLog();
        fwdLog.setDestMessageType(DEST_MESSAGE_SMS);
        fwdLog.setFrom(smsForwardLog.getFrom());
        fwdLog.setRuleName(smsForwardLog.getExt1());
        fwdLog.setFwdTo(smsForwardLog.getTo());
        fwdLog.setContent(smsForwardLog.getMsg());
        fwdLog.setDatetime(System.currentTimeMillis());
        return fwdLog;
    }

    /**
     * The target is the request's target number. The timestamp stays at construction time.
     */
    public static FwdLog getLog(SendNetRequest req) {
        FwdLog logItem = new FwdLog();
        logItem.setDestMessageType(DEST_MESSAGE_NET);
        if (req.getOtherProps() != null) {
            logItem.setRuleName((String) req.getOtherProps().get("ruleName"));
        }
        logItem.setFrom(req.getSmsFrom());
        logItem.setFwdTo(req.getTargetNumber());
        logItem.setContent(req.getBody());
        return logItem;
    }

    /**
     * Web requests carry no per-request target, so fwdTo is the fixed "web" label.
     */
    public static FwdLog getLog(SendWebRequest req) {
        FwdLog logItem = new FwdLog();
        logItem.setDestMessageType(DEST_MESSAGE_WEB);
        if (req.getOtherProps() != null) {
            logItem.setRuleName((String) req.getOtherProps().get("ruleName"));
        }
        logItem.setFrom(req.getSmsFrom());
        logItem.setContent(req.getBody());
        logItem.setFwdTo(DEST_MESSAGE_WEB);
        return logItem;
    }

    // 记录邮件发送
    public static FwdLog getLog(SendMailRequest sendMailRequest) {
        FwdLog fwdLog = new FwdLog();
        fwdLog.setDestMessageType(DEST_MESSAGE_EMAIL);
        // Checks both that the map exists and that the key is present. Otherwise the rule name
        // stays null.
        if (sendMailRequest.getProps() != null && sendMailRequest.getProps().get("ruleName") != null){
            fwdLog.setRuleName((String) sendMailRequest.getProps().get("ruleName"));
        }
        fwdLog.setFrom(sendMailRequest.getSmsFrom());
        fwdLog.setContent(sendMailRequest.getBody());
        fwdLog.setFwdTo(sendMailRequest.getTo());
        // Stored content is capped at 200 characters plus "...". For example, a 250-character body
        // is logged as its first 200 characters followed by "...", 203 characters in all.
        if (sendMailRequest.getBody().length() > 200) {
            fwdLog.setContent(fwdLog.getContent().substring(0, 200) + "...");
        }
        return fwdLog;
    }

    public long getDatetime() {
        return datetime;
    }

    public String getFwdTo() {
        return fwdTo;
    }

    public String getFrom() {
        return from;
    }

    public String getRuleName() {
        return ruleName;
    }

    public String getContent() {
        return content;
    }

    public String getDestMessageType() {
        return destMessageType;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public void setFwdTo(String fwdTo) {
        this.fwdTo = fwdTo;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDestMessageType(String destMessageType) {
        this.destMessageType = destMessageType;
    }

    /**
     * Nothing in this class reads this value; it is only carried on the record.
     */
    public String getSourceMessageType() {
        return sourceMessageType;
    }

    public void setSourceMessageType(String sourceMessageType) {
        this.sourceMessageType = sourceMessageType;
    }
}
