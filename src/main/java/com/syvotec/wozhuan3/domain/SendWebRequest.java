/*
 * Serializable request to push one SMS to a web target, either as the default web type or as a
 * rule webhook carrying a targetUrl. Extra values such as smsKey, realBody, abortWx and
 * webUserName are stored as strings in the otherProps map, which the setters create on first
 * write. getSmsKey prefers a non-blank stored smsKey and otherwise joins receive time, sender and
 * body. getKeyString adds the target URL for rule webhooks, and getKey digests the result through
 * CryptoHelper; equals and hashCode both rest on getKey.
 */
package com.syvotec.wozhuan3.domain;

import app.text.CryptoHelper;
import app.text.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SendWebRequest implements Serializable {
    public static final String REQUEST_TYPE_WEB = "web";
    public static final String REQUEST_TYPE_RULE_WEBHOOK = "ruleWebhook";

    /**
     * New requests are plain web requests until setRequestType changes this.
     */
    private String requestType = REQUEST_TYPE_WEB;

    private String smsId;
    private long smsRecvTime;
    private String type;
    private String deviceId;
    private String body;
    private String smsFrom;
    private String smsFromName;
    private String targetUrl;

    private SendWebRequestContent textMsg;

    /**
     * Fields are copied by assignment, so the copy shares the same otherProps map and textMsg
     * object with req. When req already had a map, a later setRealBody or setSmsKey on the copy
     * also changes req's entries.
     */
    public static SendWebRequest copyOf(SendWebRequest req) {
        SendWebRequest copy = new SendWebRequest();
        copy.setDeviceId(req.getDeviceId());
        copy.setBody(req.getBody());
        copy.setSmsFrom(req.getSmsFrom());
        copy.setSmsFromName(req.getSmsFromName());
        copy.setSmsRecvTime(req.getSmsRecvTime());
        copy.setSmsId(req.getSmsId());
        copy.setOtherProps(req.getOtherProps());
        copy.setRequestType(req.getRequestType());
        copy.setTargetUrl(req.getTargetUrl());
        copy.setType(req.getType());
        copy.setTextMsg(req.getTextMsg());
        return copy;
    }

    /**
     * When digest throws, falls back to the key string's String hashCode as decimal text.
     */
    private static String getKey(SendWebRequest req) {
        try {
            String src = req.getKeyString();
            return CryptoHelper.getInstance().digest(src);
        } catch (Exception e) {
            return String.valueOf(req.getKeyString().hashCode());
        }
    }

    private String getKeyString() {
        // Adding the URL gives one SMS sent to two webhooks two separate keys; e.g. key 5Ahi with
        // URL u gives 5Ahi:u. Plain web requests key on the SMS alone.
        if (isRuleWebhook()) {
            return getSmsKey() + ":" + targetUrl;
        } else {
            return getSmsKey();
        }
    }

    public String getKey() {
        return getKey(this);
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        SendWebRequest that = (SendWebRequest) o;

        // Digests both sides on every call.
        if (!getKey(this).equals(getKey(that)))
            return false;

        return true;
    }

    public String getBody() {
        return body;
    }

    public String getDeviceId() {
        return deviceId;
    }

    private Map<String, String> otherProps;

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public String getRealBody() {
        // Returns null when no map exists or no realBody entry was stored.
        if (this.getOtherProps() != null) {
            return this.getOtherProps().get("realBody");
        }
        return null;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getSmsFrom() {
        return smsFrom;
    }

    public String getSmsFromName() {
        return smsFromName;
    }

    public String getSmsId() {
        return smsId;
    }

    public String getSmsKey() {
        if (this.getOtherProps() != null) {
            String smsKey = this.getOtherProps().get("smsKey");
            // A blank stored value is ignored in favour of the derived key.
            if (StringUtils.isNotBlank(smsKey)) {
                return smsKey;
            }
        }
        // Derived key: receive time 5, sender A and body hi give 5Ahi, and null parts become the
        // text null.
        return smsRecvTime + smsFrom + body;
    }

    public long getSmsRecvTime() {
        return smsRecvTime;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public SendWebRequestContent getTextMsg() {
        return textMsg;
    }

    public String getType() {
        return type;
    }

    public int hashCode() {
        // Uses the digested key, matching equals.
        return this.getKey().hashCode();
    }

    public boolean isRuleWebhook() {
        // The constant comes first, so a null requestType reads as not a webhook.
        return REQUEST_TYPE_RULE_WEBHOOK.equals(this.requestType);
    }

    public void setAbortWx(boolean abortWx) {
        if (this.getOtherProps() == null) {
            this.setOtherProps(new HashMap<String, String>());
        }
        // Stored as the text true or false.
        this.getOtherProps().put("abortWx", String.valueOf(abortWx));
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    public void setRealBody(String realBody) {
        if (this.getOtherProps() == null) {
            this.setOtherProps(new HashMap<String, String>());
        }
        this.getOtherProps().put("realBody", realBody);
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setSmsFrom(String smsFrom) {
        this.smsFrom = smsFrom;
    }

    public void setSmsFromName(String smsFromName) {
        this.smsFromName = smsFromName;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }

    public void setSmsKey(String smsKey) {
        if (this.getOtherProps() == null) {
            this.setOtherProps(new HashMap<String, String>());
        }
        this.getOtherProps().put("smsKey", smsKey);
    }

    public void setSmsRecvTime(long smsRecvTime) {
        this.smsRecvTime = smsRecvTime;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTextMsg(SendWebRequestContent textMsg) {
        this.textMsg = textMsg;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        if (this.getOtherProps() == null) {
            this.setOtherProps(new HashMap<String, String>());
        }
        // String.valueOf turns a null name into the text null.
        this.getOtherProps().put("webUserName", String.valueOf(userName));
    }

    public String toString() {
        // Computes the digest each time it is called.
        return "SendWebRequest{" + "key=" + getKey(this) + "smsKey='"
                + getSmsKey() + '\'' + ", smsFrom='" + smsFrom + '\''
                + ", body='" + body + '\'' + '}';
    }

}
