package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

/**
 * A message forwarded to another device of the user (net push), kept in the retry queue until
 * sent. Its key is the message key plus the target number; requests with the same key are equal.
 */
public class SendNetRequest {
    private String body;
    private String realBody;
    private String smsKey;
    private long smsRecvTime;
    private String deviceId;
    private String smsFrom;
    private String smsFromName;
    private String targetNumber;
    private Map<String, String> otherProps;
    private long firstTryTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SendNetRequest)) return false;
        return getKey().equals(((SendNetRequest) o).getKey());
    }

    public String getBody() {
        return body;
    }

    public long getFirstTryTime() {
        return firstTryTime;
    }

    public String getKey() {
        return smsKey + targetNumber;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public String getSmsFrom() {
        return smsFrom;
    }

    public String getSmsKey() {
        return smsKey;
    }

    public String getTargetNumber() {
        return targetNumber;
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFirstTryTime(long firstTryTime) {
        this.firstTryTime = firstTryTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    public void setRealBody(String realBody) {
        this.realBody = realBody;
    }

    public void setSmsFrom(String smsFrom) {
        this.smsFrom = smsFrom;
    }

    public void setSmsFromName(String smsFromName) {
        this.smsFromName = smsFromName;
    }

    public void setSmsKey(String smsKey) {
        this.smsKey = smsKey;
    }

    public void setSmsRecvTime(long smsRecvTime) {
        this.smsRecvTime = smsRecvTime;
    }

    public void setTargetNumber(String targetNumber) {
        this.targetNumber = targetNumber;
    }
}
