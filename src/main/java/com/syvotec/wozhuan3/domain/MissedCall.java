package com.syvotec.wozhuan3.domain;

import java.util.Map;

/**
 * A missed call read from the call log. props carries extra call-log columns, such as
 * "phone_account_id" for the SIM that took the call.
 */
public class MissedCall {
    private String fromNumber;
    private long callTime;
    private Map<String, String> props;

    public long getCallTime() {
        return callTime;
    }

    public String getFromNumber() {
        return fromNumber;
    }

    public Map<String, String> getProps() {
        return props;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public void setFromNumber(String fromNumber) {
        this.fromNumber = fromNumber;
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }
}
