package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

/**
 * Request to mail the account of this device to the given address.
 */
public class LostFoundRequest {
    private String time;
    private String deviceId;
    private String email;
    private Map<String, String> otherProps;

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
