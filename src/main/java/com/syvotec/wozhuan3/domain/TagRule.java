/*
 * Holds one tagging rule: address and content filters aimed at a named target tag, with a type, a
 * system flag and an enabled flag. Its ordering places disabled rules first and sorts enabled
 * rules newest first by creation time.
 */
package com.syvotec.wozhuan3.domain;

public class TagRule implements Comparable<TagRule>{

    private String fromAddress;

    private String fromContent;

    private String targetTagName;

    private int type;

    private boolean system;

    /**
     * Rules start out enabled unless set otherwise.
     */
    private boolean enabled = true;

    private long createTime;

    public String getTargetTagName() {
        return targetTagName;
    }

    public void setTargetTagName(String targetTagName) {
        this.targetTagName = targetTagName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getFromContent() {
        return fromContent;
    }

    public void setFromContent(String fromContent) {
        this.fromContent = fromContent;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public int compareTo(TagRule another) {
        if (!this.isEnabled()) {
            // Disabled rules compare equal to each other and below any enabled rule, so an
            // ascending sort puts them first.
            return another.isEnabled() ? -1 : 0;
        }
        if (!another.isEnabled()) {
            return 1;
        }
        // The arguments are reversed so a later createTime sorts earlier; for example, 200 comes
        // before 100.
        return Long.compare(another.getCreateTime(), this.createTime);
    }
}
