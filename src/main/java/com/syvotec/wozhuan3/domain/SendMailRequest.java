/*
 * Serializable request to send one SMS by mail, carrying the message fields, extra props, target
 * address and an SMTP flag. getKey digests smsKey joined with to through CryptoHelper and falls
 * back to the decimal String hashCode when digest throws. equals compares these keys, so one SMS
 * mailed to two addresses gives two distinct requests. getKey2 builds a separate digest from the
 * receive date, sender and real body.
 */
package com.syvotec.wozhuan3.domain;

import app.text.CryptoHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SendMailRequest implements Serializable {
    private String smsKey;
    private String smsId;
    private String reqId;
    private long smsRecvDate;
    private String smsFrom;
    private String realBody;
    private String body;
    private String subject;
    private Map<String, String> props = new HashMap<String, String>();
    private String deviceId;
    private boolean sendViaSMTP;
    private String to;

    public SendMailRequest() {

    }

    /**
     * Concatenation turns null parts into the text null; e.g. date 5, sender A and real body hi
     * give the source 5Ahi before digesting.
     */
    public String getKey2() {
        String src = this.getSmsRecvDate() + this.getSmsFrom()
                + this.getRealBody();
        try {
            return CryptoHelper.getInstance().digest(src);
        } catch (Exception e) {
            return String.valueOf(src.hashCode());
        }
    }

    /**
     * On failure the key string is built again and its String hashCode is returned as decimal
     * text, so a key is produced either way.
     */
    private static String getKey(SendMailRequest req) {
        try {
            String src = req.getKeyString();
            return CryptoHelper.getInstance().digest(src);
        } catch (Exception e) {
            return String.valueOf(req.getKeyString().hashCode());
        }
    }

    /**
     * A null to adds the literal null: smsKey abc with no recipient gives abcnull.
     */
    private String getKeyString() {
        return this.getSmsKey() + this.getTo();
    }

    public String getKey() {
        return getKey(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        SendMailRequest that = (SendMailRequest) o;

        // Both keys are computed on every call, so each comparison runs the digest twice.
        if (!getKey(this).equals(getKey(that)))
            return false;

        return true;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Map<String, String> getProps() {
        return props;
    }

    public String getRealBody() {
        return realBody;
    }

    public String getReqId() {
        return reqId;
    }

    public boolean getSendViaSMTP() {
        return sendViaSMTP;
    }

    public String getSmsFrom() {
        return smsFrom;
    }

    public String getSmsId() {
        return smsId;
    }

    public String getSmsKey() {
        return smsKey;
    }

    public long getSmsRecvDate() {
        return smsRecvDate;
    }

    public String getSubject() {
        return subject;
    }

    public String getTo() {
        return to;
    }

    @Override
    public int hashCode() {
        // Hashes the raw key string rather than its digest, so equal smsKey and to values always
        // hash alike.
        return this.getKeyString().hashCode();
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }

    public void setRealBody(String realBody) {
        this.realBody = realBody;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setSendViaSMTP(boolean sendViaSMTP) {
        this.sendViaSMTP = sendViaSMTP;
    }

    public void setSmsFrom(String smsFrom) {
        this.smsFrom = smsFrom;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }

    public void setSmsKey(String smsKey) {
        this.smsKey = smsKey;
    }

    public void setSmsRecvDate(long smsRecvDate) {
        this.smsRecvDate = smsRecvDate;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * Plain text date read and written by getDate and setDate. It is separate from the numeric
     * smsRecvDate that feeds getKey2.
     */
    private String date;
}
