package com.syvotec.wozhuan3.common.domain;

/**
 * An order to pay (platform 1 Alipay, 2 WeChat); the order query answers with it too, ipnResult 1
 * meaning paid.
 */
public class OrderRequest {
    private int orderCount;
    private String orderNo;
    private String subject;
    private String subjectCode;
    private String subjectType;
    private String buyerAppBuild;
    private String buyerAppName;
    private String buyerAppVersion;
    private String buyerDeviceId;
    private String buyerEmail;
    private String buyerUsername;
    private int platform;
    private int ipnResult;

    public int getIpnResult() {
        return ipnResult;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setBuyerAppBuild(String buyerAppBuild) {
        this.buyerAppBuild = buyerAppBuild;
    }

    public void setBuyerAppName(String buyerAppName) {
        this.buyerAppName = buyerAppName;
    }

    public void setBuyerAppVersion(String buyerAppVersion) {
        this.buyerAppVersion = buyerAppVersion;
    }

    public void setBuyerDeviceId(String buyerDeviceId) {
        this.buyerDeviceId = buyerDeviceId;
    }

    public void setBuyerEmail(String buyerEmail) {
        this.buyerEmail = buyerEmail;
    }

    public void setBuyerUsername(String buyerUsername) {
        this.buyerUsername = buyerUsername;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }
}
