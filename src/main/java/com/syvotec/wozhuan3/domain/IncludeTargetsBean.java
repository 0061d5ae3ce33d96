/*
 * Records which destination channels are enabled and the target string for each channel. It also
 * derives a key from part of that state. getKey concatenates some flags and targets and digests
 * the result with CryptoHelper; if digesting throws, it falls back to the decimal hash code of the
 * same string. toString prints the same subset of fields that the key covers.
 */
package com.syvotec.wozhuan3.domain;

import app.text.CryptoHelper;

public class IncludeTargetsBean {
    private boolean fwdToSMS;
    private String fwdToSMSTargets;

    private boolean fwdToWx;
    private String fwdToWxTargets;

    /**
     * Web has only an on/off flag; there is no targets string.
     */
    private boolean fwdToWeb;

    private boolean fwdToEmail;
    private String fwdToEmailTargets;

    private boolean fwdToNet;
    private String fwdToNetTargets;

    private boolean fwdToDingding;
    private String fwdToDingdingTargets;

    private boolean fwdToFeishu;
    private String fwdToFeishuTargets;

    /**
     * Qywx, like DingDing, Feishu and Bark, pairs a flag with a targets string. These four
     * channels are not part of getKey or toString.
     */
    private boolean fwdToQywx;
    private String fwdToQywxTargets;

    private boolean fwdToBark;
    private String fwdToBarkTargets;

    public String getFwdToBarkTargets() {
        return fwdToBarkTargets;
    }

    public String getFwdToDingdingTargets() {
        return fwdToDingdingTargets;
    }

    public String getFwdToEmailTargets() {
        return fwdToEmailTargets;
    }

    public String getFwdToFeishuTargets() {
        return fwdToFeishuTargets;
    }

    public String getFwdToNetTargets() {
        return fwdToNetTargets;
    }

    public String getFwdToQywxTargets() {
        return fwdToQywxTargets;
    }


    public String getFwdToSMSTargets() {
        return fwdToSMSTargets;
    }

    public String getFwdToWxTargets() {
        return fwdToWxTargets;
    }


    public boolean isFwdToBark() {
        return fwdToBark;
    }

    public boolean isFwdToDingding() {
        return fwdToDingding;
    }

    public boolean isFwdToEmail() {
        return fwdToEmail;
    }

    public boolean isFwdToFeishu() {
        return fwdToFeishu;
    }

    public boolean isFwdToNet() {
        return fwdToNet;
    }

    public boolean isFwdToQywx() {
        return fwdToQywx;
    }

    public boolean isFwdToSMS() {
        return fwdToSMS;
    }

    public boolean isFwdToWeb() {
        return fwdToWeb;
    }


    public boolean isFwdToWx() {
        return fwdToWx;
    }

    public void setFwdToBark(boolean fwdToBark) {
        this.fwdToBark = fwdToBark;
    }

    public void setFwdToBarkTargets(String fwdToBarkTargets) {
        this.fwdToBarkTargets = fwdToBarkTargets;
    }

    public void setFwdToDingding(boolean fwdToDingding) {
        this.fwdToDingding = fwdToDingding;
    }

    public void setFwdToDingdingTargets(String fwdToDingdingTargets) {
        this.fwdToDingdingTargets = fwdToDingdingTargets;
    }

    public void setFwdToEmail(boolean fwdToEmail) {
        this.fwdToEmail = fwdToEmail;
    }

    public void setFwdToEmailTargets(String fwdToEmailTargets) {
        this.fwdToEmailTargets = fwdToEmailTargets;
    }

    public void setFwdToFeishu(boolean fwdToFeishu) {
        this.fwdToFeishu = fwdToFeishu;
    }

    public void setFwdToFeishuTargets(String fwdToFeishuTargets) {
        this.fwdToFeishuTargets = fwdToFeishuTargets;
    }

    public void setFwdToNet(boolean fwdToNet) {
        this.fwdToNet = fwdToNet;
    }

    public void setFwdToNetTargets(String fwdToNetTargets) {
        this.fwdToNetTargets = fwdToNetTargets;
    }

    public void setFwdToQywx(boolean fwdToQywx) {
        this.fwdToQywx = fwdToQywx;
    }

    public void setFwdToQywxTargets(String fwdToQywxTargets) {
        this.fwdToQywxTargets = fwdToQywxTargets;
    }

    public void setFwdToSMS(boolean fwdToSMS) {
        this.fwdToSMS = fwdToSMS;
    }

    public void setFwdToSMSTargets(String fwdToSMSTargets) {
        this.fwdToSMSTargets = fwdToSMSTargets;
    }

    public void setFwdToWeb(boolean fwdToWeb) {
        this.fwdToWeb = fwdToWeb;
    }

    public void setFwdToWx(boolean fwdToWx) {
        this.fwdToWx = fwdToWx;
    }

    public void setFwdToWxTargets(String fwdToWxTargets) {
        this.fwdToWxTargets = fwdToWxTargets;
    }


    /**
     * The key covers only the SMS, wx, web, email and net fields, so changing the DingDing,
     * Feishu, Qywx or Bark settings leaves it unchanged. Booleans and null strings concatenate as
     * "true", "false" and "null". For example, fwdToSMS true with targets "123", and everything
     * else false or null, gives "true123falsenullfalsefalsenullfalsenull" before digesting.
     */
    public String getKey() {
        String concatString =  fwdToSMS + fwdToSMSTargets + fwdToWx + fwdToWxTargets + fwdToWeb + fwdToEmail + fwdToEmailTargets + fwdToNet + fwdToNetTargets;
        try {
            return CryptoHelper.getInstance().digest(concatString);
        } catch (Exception e) {
            // The fallback key is a decimal hash code, which is a different format from the
            // digest. The same state can therefore produce differently formatted keys depending on
            // which path ran.
            return String.valueOf(concatString.hashCode());
        }
    }

    /**
     * Lists the same nine fields as getKey and leaves out the DingDing, Feishu, Qywx and Bark
     * settings.
     */
    @Override
    public String toString() {
        return "IncludeTargetsBean{" +
                "fwdToSMS=" + fwdToSMS +
                ", fwdToSMSTargets='" + fwdToSMSTargets + '\'' +
                ", fwdToWx=" + fwdToWx +
                ", fwdToWxTargets='" + fwdToWxTargets + '\'' +
                ", fwdToWeb=" + fwdToWeb +
                ", fwdToEmail=" + fwdToEmail +
                ", fwdToEmailTargets='" + fwdToEmailTargets + '\'' +
                ", fwdToNet=" + fwdToNet +
                ", fwdToNetTargets='" + fwdToNetTargets + '\'' +
                '}';
    }
}
