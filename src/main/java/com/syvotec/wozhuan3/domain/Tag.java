/*
 * Models a message tag that can carry a sender-address rule and a body-keyword rule, and decides
 * whether a given message satisfies them. Equality and hashing use the name alone, so two tags
 * with the same name are equal whatever their other fields hold. Ordering puts system tags ahead
 * of the rest. Alongside persistent settings such as privacy, popup and timestamps, the class
 * carries working fields for a count and a selection flag, plus three spare ext strings.
 */
package com.syvotec.wozhuan3.domain;

import com.brirodor.base.utils.TextUtils2;

import java.io.Serializable;

public class Tag implements Serializable, Comparable<Tag> {

    String name;

    String description;

    /**
     * System tags sort ahead of non-system ones in compareTo.
     */
    private boolean system;

    boolean privacy;

    // 是否有新消息时弹窗
    boolean popupNew;

    /**
     * Substring that the sender address must contain. It is trimmed before use, and a blank value
     * means there is no address rule.
     */
    private String ruleFromAddress;

    /**
     * One or more keywords separated by spaces; the body needs to contain only one of them. A
     * blank value means there is no content rule.
     */
    private String ruleFromContent;

    private long lastTagTime;

    private long createTime;

    /*
    extended fields
     */
    String ext1;

    String ext2;

    String ext3;

    /**
     * Working values with no part in equality, ordering or matching.
     */
    int tempMessageCount;

    boolean tempSelected;

    public Tag(){ }

    public Tag(String name){
        this.name = name;
    }

    @Override
    public int hashCode() {
        // The hash comes from the name only, consistent with equals. A null name makes this throw.
        return name.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Tag)) {
            return false;
        }
        Tag tag = (Tag) o;
        // Only names are compared, so rules, flags and description are ignored. The other tag's
        // name must be non-null.
        return tag.getName().equals(this.name);
    }

    /**
     * Returns true only when at least one rule is set and every rule that is set matches. A null
     * message, or a tag with both rules blank, yields false.
     */
    public boolean match(MessageIn message){
        if (message != null) {
            boolean hasAddressFilter = false;
            boolean matchAddress = false;
            boolean matchContent = false;
            boolean hasContentFilter = false;
            boolean matchResult = false;
            if(TextUtils2.isNotBlank(getRuleFromAddress())) {
                hasAddressFilter = true;
                // A plain case-sensitive substring test against the trimmed rule.
                if (message.getFromAddress().contains(getRuleFromAddress().trim())) {
                    matchAddress = true;
                }
            }

            if(TextUtils2.isNotBlank(getRuleFromContent())){
                hasContentFilter = true;
                String content = getRuleFromContent().trim();
                if (content.contains(" ")) {
                    // Splits on runs of spaces; the earlier trim keeps the first token from being
                    // empty. For example, rule "bank  otp" gives ["bank","otp"], and a body
                    // containing either word matches.
                    String[] splitKws = content.split(" +");
                    for (String eachKw : splitKws) {
                        if (message.getBody().contains(eachKw)) {
                            matchContent = true;
                            break;
                        }
                    }
                } else {
                    if (message.getBody().contains(content)) {
                        matchContent = true;
                    }
                }
            }

            // With address rule "95" and content rule "code", a message from a 95 number whose
            // body lacks "code" fails, because when both rules are set both must hold.
            if (hasAddressFilter && !hasContentFilter) {
                matchResult = matchAddress;
            }
            if (!hasAddressFilter && hasContentFilter) {
                matchResult = matchContent;
            }
            if (hasAddressFilter && hasContentFilter) {
                matchResult = matchAddress && matchContent;
            }

            return matchResult;
        } else {
            return false;
        }
    }

    @Override
    public int compareTo(Tag another) {
        if (!this.isSystem() && another.isSystem()) {
            return 1;
        }
        if (this.isSystem() && !another.isSystem()) {
            return -1;
        }
        // Among tags with the same system flag, order follows name hash codes. This is consistent
        // between calls but is not alphabetical.
        return Integer.compare(this.name.hashCode(), another.getName().hashCode());
    }

    public long getLastTagTime() {
        return lastTagTime;
    }

    public void setLastTagTime(long lastTagTime) {
        this.lastTagTime = lastTagTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public int getTempMessageCount() {
        return tempMessageCount;
    }

    public void setTempMessageCount(int tempMessageCount) {
        this.tempMessageCount = tempMessageCount;
    }

    public String getRuleFromAddress() {
        return ruleFromAddress;
    }

    public void setRuleFromAddress(String ruleFromAddress) {
        this.ruleFromAddress = ruleFromAddress;
    }

    public String getRuleFromContent() {
        return ruleFromContent;
    }

    public void setRuleFromContent(String ruleFromContent) {
        this.ruleFromContent = ruleFromContent;
    }

    public boolean isTempSelected() {
        return tempSelected;
    }

    public void setTempSelected(boolean tempSelected) {
        this.tempSelected = tempSelected;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public boolean isPrivacy() {
        return privacy;
    }

    public void setPrivacy(boolean privacy) {
        this.privacy = privacy;
    }

    public boolean isPopupNew() {
        return popupNew;
    }

    public void setPopupNew(boolean popupNew) {
        this.popupNew = popupNew;
    }
}
