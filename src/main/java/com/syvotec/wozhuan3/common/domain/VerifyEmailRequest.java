package com.syvotec.wozhuan3.common.domain;

/**
 * Request to send a verification code to an e-mail address.
 */
public class VerifyEmailRequest {
    private String theEmailAddress;
    private String deviceId;
    private String token;
    private boolean fromEn;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFromEn(boolean fromEn) {
        this.fromEn = fromEn;
    }

    public void setTheEmailAddress(String theEmailAddress) {
        this.theEmailAddress = theEmailAddress;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
