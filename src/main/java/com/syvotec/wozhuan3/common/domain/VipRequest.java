package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

/**
 * Request to the server to activate, bind or unbind VIP for this device.
 */
public class VipRequest {
    private String deviceId;
    private String vp;
    private long theTime;
    private Map<String, String> otherProps;
    private String reg3ReqJson;

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    public void setReg3ReqJson(String reg3ReqJson) {
        this.reg3ReqJson = reg3ReqJson;
    }

    public void setTheTime(long theTime) {
        this.theTime = theTime;
    }

    public void setVp(String vp) {
        this.vp = vp;
    }
}
