/*
 * Plain bean for one day's forwarding statistic: user and device identifiers, version, day,
 * forward count and a switch-state string. It has only getters and setters. fwdcount starts at 0
 * and every string starts null. The day and the switch state are both kept as strings, and no
 * format is enforced here.
 */
package com.syvotec.wozhuan3.domain;

public class MessageFwdDailyStat {
    private String mobileNumber;
    private String userName;
    private String deviceId;
    private String version;
    /**
     * The day is stored as a string, so its format is set by whoever fills in the bean.
     */
    private String theday;
    /**
     * Plain int with no bounds check. Callers set the whole count at once; nothing here increments
     * it.
     */
    private int fwdcount;
    private String switchState;

    public String getDeviceId() {
        return deviceId;
    }

    public int getFwdcount() {
        return fwdcount;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getSwitchState() {
        return switchState;
    }

    public String getTheday() {
        return theday;
    }

    public String getUserName() {
        return userName;
    }

    public String getVersion() {
        return version;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFwdcount(int fwdcount) {
        this.fwdcount = fwdcount;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setSwitchState(String switchState) {
        this.switchState = switchState;
    }

    public void setTheday(String theday) {
        this.theday = theday;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
