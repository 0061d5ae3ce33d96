/*
 * Serializable record of one phone call: call time, caller number, a type stored as free text, a
 * call id and a map of string properties. Unlike MsgFwdRequest, the type here is a string with no
 * defined constants.
 */
package com.syvotec.wozhuan3.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PhoneCall implements Serializable {
    private long callTime;
    private String fromNumber;
    private String type;
    private Map<String, String> props;
    private String callId;

    /**
     * The empty HashMap means getProps returns a usable map until setProps is handed null or
     * another map. The map is stored as given and is not copied.
     */
    public PhoneCall() {
        this.props = new HashMap<>();
    }

    public String getCallId() {
        return callId;
    }

    public long getCallTime() {
        return callTime;
    }

    public String getFromNumber() {
        return fromNumber;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it show up in this call.
     */
    public Map<String, String> getProps() {
        return props;
    }

    public String getType() {
        return type;
    }

    public void setCallId(String callId) {
        this.callId = callId;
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

    public void setType(String type) {
        this.type = type;
    }
}
