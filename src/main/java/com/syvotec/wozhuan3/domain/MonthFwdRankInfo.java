/*
 * Mutable bean for one row of a monthly ranking: a device id, a user name, a month label kept as
 * free text and a forward count held as a long. It has no behaviour beyond its getters and
 * setters, and it does not check the month format.
 */
package com.syvotec.wozhuan3.domain;

public class MonthFwdRankInfo {
    private String deviceId;
    private String month;
    private long fwdCount;
    private String userName;

    public String getDeviceId() {
        return deviceId;
    }

    public long getFwdCount() {
        return fwdCount;
    }

    public String getMonth() {
        return month;
    }

    public String getUserName() {
        return userName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFwdCount(long fwdCount) {
        this.fwdCount = fwdCount;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
