/*
 * Mutable holder for a registration reply: a status code and message, a device id, a pop-up
 * message, a websocket server address, three boolean flags and a map of extra string properties.
 * Callers compare statusCode with the two constants to tell success from a duplicated mobile
 * number.
 */
package com.syvotec.wozhuan3.domain;

import java.util.Map;

public class RegResponse {
    /**
     * 500 is the code named for a duplicated mobile number, and 200 is the code named for success;
     * no other code has a constant here.
     */
    public static final int REG_STATUS_CODE_DULPLICATED_MOBILENUMBER = 500;
    public static final int REG_STATUS_CODE_OK = 200;
    private String deviceId;
    private boolean backup;
    private boolean uploadDebugInfo;
    /**
     * Stays null until set, and is returned as stored without copying.
     */
    private Map<String, String> otherProps;
    private String popupMessage;
    /**
     * Defaults to 0, which matches neither constant, so a reply whose code was never set counts as
     * neither OK nor duplicate.
     */
    private int statusCode;
    private String statusMessage;
    private boolean disabled;
    /**
     * Stored exactly as received; nothing here parses or checks the address.
     */
    private String wssAddress;

    public String getDeviceId() {
        return deviceId;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public String getPopupMessage() {
        return popupMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getWssAddress() {
        return wssAddress;
    }

    public boolean isBackup() {
        return backup;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isUploadDebugInfo() {
        return uploadDebugInfo;
    }

    public void setBackup(boolean backup) {
        this.backup = backup;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    public void setPopupMessage(String popupMessage) {
        this.popupMessage = popupMessage;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setUploadDebugInfo(boolean uploadDebugInfo) {
        this.uploadDebugInfo = uploadDebugInfo;
    }

    public void setWssAddress(String wssAddress) {
        this.wssAddress = wssAddress;
    }
}
