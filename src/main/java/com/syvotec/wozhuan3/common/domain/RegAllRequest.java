package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

/**
 * Request to register a user account for this device.
 */
public class RegAllRequest {
    private String userName;
    private String userPasswd;
    private String deviceId;
    private String phoneNumber;
    private String nickName;
    private Map<String, String> otherProps;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPasswd(String userPasswd) {
        this.userPasswd = userPasswd;
    }
}
