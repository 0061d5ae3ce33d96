package com.syvotec.wozhuan3.domain;

/**
 * Plain mutable snapshot of forwarding switches plus a few text settings. No method reads one
 * field to decide another, and no value is validated.
 */
public class QuickSettings {
    /**
     * In a new instance every boolean switch starts false, so an unfilled object means every
     * option is off.
     */
    private boolean deleteAfterFwdOn;

    /**
     * Each string field stays null until it is set, so getters may return null; callers must
     * handle that before use.
     */
    private String emailNewTo;

    private boolean fwdByNetOn;
    private boolean fwdNotLossOn;
    private boolean fwdOn;

    private boolean incomingSMSFwdOn;
    /**
     * Phone numbers are kept as strings, which keeps leading zeros or a plus sign that a numeric
     * type would lose.
     */
    private String localPhone;
    private boolean lowBatteryFwdOn;
    /**
     * The master and local phone fields are independent, and nothing checks that they differ or
     * that they are well formed.
     */
    private String masterPhone;
    private boolean missedCallFwdOn;

    private boolean notifFwdOn;
    private boolean onlyFwdContacts;
    private boolean onlyWorkdayFwdOn;
    private boolean popupNewOn;

    private boolean readAfterFwdOn;

    private boolean wifiSendEmailOn;

    public String getEmailNewTo() {
        return emailNewTo;
    }

    public String getLocalPhone() {
        return localPhone;
    }

    public String getMasterPhone() {
        return masterPhone;
    }

    /**
     * Boolean getters use the JavaBeans is prefix, each paired with a set method of the same name.
     */
    public boolean isDeleteAfterFwdOn() {
        return deleteAfterFwdOn;
    }

    public boolean isFwdByNetOn() {
        return fwdByNetOn;
    }

    public boolean isFwdNotLossOn() {
        return fwdNotLossOn;
    }

    public boolean isFwdOn() {
        return fwdOn;
    }

    public boolean isIncomingSMSFwdOn() {
        return incomingSMSFwdOn;
    }

    public boolean isLowBatteryFwdOn() {
        return lowBatteryFwdOn;
    }

    public boolean isMissedCallFwdOn() {
        return missedCallFwdOn;
    }

    public boolean isNotifFwdOn() {
        return notifFwdOn;
    }

    public boolean isOnlyFwdContacts() {
        return onlyFwdContacts;
    }

    public boolean isOnlyWorkdayFwdOn() {
        return onlyWorkdayFwdOn;
    }

    public boolean isPopupNewOn() {
        return popupNewOn;
    }

    public boolean isReadAfterFwdOn() {
        return readAfterFwdOn;
    }

    public boolean isWifiSendEmailOn() {
        return wifiSendEmailOn;
    }

    /**
     * Each setter stores its argument directly without checks, and one setter never changes
     * another field.
     */
    public void setDeleteAfterFwdOn(boolean deleteAfterFwdOn) {
        this.deleteAfterFwdOn = deleteAfterFwdOn;
    }

    public void setEmailNewTo(String emailNewTo) {
        this.emailNewTo = emailNewTo;
    }

    public void setFwdByNetOn(boolean fwdByNetOn) {
        this.fwdByNetOn = fwdByNetOn;
    }

    public void setFwdNotLossOn(boolean fwdNotLossOn) {
        this.fwdNotLossOn = fwdNotLossOn;
    }

    public void setFwdOn(boolean fwdOn) {
        this.fwdOn = fwdOn;
    }

    public void setIncomingSMSFwdOn(boolean incomingSMSFwdOn) {
        this.incomingSMSFwdOn = incomingSMSFwdOn;
    }

    public void setLocalPhone(String localPhone) {
        this.localPhone = localPhone;
    }

    public void setLowBatteryFwdOn(boolean lowBatteryFwdOn) {
        this.lowBatteryFwdOn = lowBatteryFwdOn;
    }

    public void setMasterPhone(String masterPhone) {
        this.masterPhone = masterPhone;
    }

    public void setMissedCallFwdOn(boolean missedCallFwdOn) {
        this.missedCallFwdOn = missedCallFwdOn;
    }

    public void setNotifFwdOn(boolean notifFwdOn) {
        this.notifFwdOn = notifFwdOn;
    }

    public void setOnlyFwdContacts(boolean onlyFwdContacts) {
        this.onlyFwdContacts = onlyFwdContacts;
    }

    public void setOnlyWorkdayFwdOn(boolean onlyWorkdayFwdOn) {
        this.onlyWorkdayFwdOn = onlyWorkdayFwdOn;
    }

    public void setPopupNewOn(boolean popupNewOn) {
        this.popupNewOn = popupNewOn;
    }

    public void setReadAfterFwdOn(boolean readAfterFwdOn) {
        this.readAfterFwdOn = readAfterFwdOn;
    }

    public void setWifiSendEmailOn(boolean wifiSendEmailOn) {
        this.wifiSendEmailOn = wifiSendEmailOn;
    }
}
