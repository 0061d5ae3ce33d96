/*
 * Holds the notification-forwarding settings: a master switch, a choice between forwarding all
 * apps or a custom app list, one boolean flag per source app, include and exclude content filters,
 * and the destination targets. It is a plain mutable bean with only getters and setters. There is
 * no validation and there are no defaults beyond Java's own, so every flag starts false and every
 * string and the targets object start null.
 */
package com.syvotec.wozhuan3.domain;

public class FwdNotifSettings {

    /**
     * 总开关
     */
    private boolean switchOn;

    /**
     * 全部转发
     */
    private boolean fwdAll;

    /**
     * 自定义转发
     */
    private boolean fwdCustom;

    /**
     * One flag per source app. Each flag is independent, and this class does not tie any of them
     * to fwdAll or fwdCustom.
     */
    private boolean fwdTaobao;

    private boolean fwdLine;

    private boolean fwdWhatsApp;

    private boolean fwdTelegram;

    private boolean fwdQQ;

    private boolean fwdWxent;

    private boolean fwdWx;

    private boolean fwdMessenger;
    private boolean fwdFacebook;
    private boolean fwdInstagram;
    private boolean fwdJd;
    private boolean fwdZhifubao;

    private boolean fwdDingding;

    private boolean fwdFeishu;

    /**
     * Free-form string with no format imposed here. Whatever parses it decides its separator and
     * contents.
     */
    private String customApps;

    /**
     * 内容过滤
     */
    private String filterContent;

    /**
     * 排除内容
     */
    private String excludeContent;

    /**
     * Destination channels and their target strings. This stays null until setTargets is called,
     * so readers must handle a missing value.
     */
    private IncludeTargetsBean targets;

    public String getCustomApps() {
        return customApps;
    }

    public String getExcludeContent() {
        return excludeContent;
    }

    public String getFilterContent() {
        return filterContent;
    }

    public IncludeTargetsBean getTargets() {
        return targets;
    }

    /**
     * fwdAll and fwdCustom are separate booleans. Nothing here stops both from being true, or both
     * false, at once.
     */
    public boolean isFwdAll() {
        return fwdAll;
    }

    public boolean isFwdCustom() {
        return fwdCustom;
    }

    public boolean isFwdDingding() {
        return fwdDingding;
    }

    public boolean isFwdFacebook() {
        return fwdFacebook;
    }

    public boolean isFwdFeishu() {
        return fwdFeishu;
    }

    public boolean isFwdInstagram() {
        return fwdInstagram;
    }

    public boolean isFwdJd() {
        return fwdJd;
    }

    public boolean isFwdLine() {
        return fwdLine;
    }

    public boolean isFwdMessenger() {
        return fwdMessenger;
    }

    public boolean isFwdQQ() {
        return fwdQQ;
    }

    public boolean isFwdTaobao() {
        return fwdTaobao;
    }

    public boolean isFwdTelegram() {
        return fwdTelegram;
    }

    public boolean isFwdWhatsApp() {
        return fwdWhatsApp;
    }

    public boolean isFwdWx() {
        return fwdWx;
    }

    public boolean isFwdWxent() {
        return fwdWxent;
    }

    public boolean isFwdZhifubao() {
        return fwdZhifubao;
    }

    /**
     * Master switch. It reads false on a freshly constructed object.
     */
    public boolean isSwitchOn() {
        return switchOn;
    }

    /**
     * The setters store the value as given, with no trimming, null check or cross-field update.
     */
    public void setCustomApps(String customApps) {
        this.customApps = customApps;
    }

    /**
     * Stored without checking whether it overlaps filterContent.
     */
    public void setExcludeContent(String excludeContent) {
        this.excludeContent = excludeContent;
    }

    public void setFilterContent(String filterContent) {
        this.filterContent = filterContent;
    }

    public void setFwdAll(boolean fwdAll) {
        this.fwdAll = fwdAll;
    }

    public void setFwdCustom(boolean fwdCustom) {
        this.fwdCustom = fwdCustom;
    }

    public void setFwdDingding(boolean fwdDingding) {
        this.fwdDingding = fwdDingding;
    }

    public void setFwdFacebook(boolean fwdFacebook) {
        this.fwdFacebook = fwdFacebook;
    }

    public void setFwdFeishu(boolean fwdFeishu) {
        this.fwdFeishu = fwdFeishu;
    }

    public void setFwdInstagram(boolean fwdInstagram) {
        this.fwdInstagram = fwdInstagram;
    }

    public void setFwdJd(boolean fwdJd) {
        this.fwdJd = fwdJd;
    }

    public void setFwdLine(boolean fwdLine) {
        this.fwdLine = fwdLine;
    }

    public void setFwdMessenger(boolean fwdMessenger) {
        this.fwdMessenger = fwdMessenger;
    }

    public void setFwdQQ(boolean fwdQQ) {
        this.fwdQQ = fwdQQ;
    }

    public void setFwdTaobao(boolean fwdTaobao) {
        this.fwdTaobao = fwdTaobao;
    }

    public void setFwdTelegram(boolean fwdTelegram) {
        this.fwdTelegram = fwdTelegram;
    }

    public void setFwdWhatsApp(boolean fwdWhatsApp) {
        this.fwdWhatsApp = fwdWhatsApp;
    }

    public void setFwdWx(boolean fwdWx) {
        this.fwdWx = fwdWx;
    }

    public void setFwdWxent(boolean fwdWxent) {
        this.fwdWxent = fwdWxent;
    }

    public void setFwdZhifubao(boolean fwdZhifubao) {
        this.fwdZhifubao = fwdZhifubao;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    /**
     * Stores the reference passed in, so later changes to that targets object show through this
     * settings object.
     */
    public void setTargets(IncludeTargetsBean targets) {
        this.targets = targets;
    }
}
