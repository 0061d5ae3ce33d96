/*
 * Describes one shared tag with its name, description, item count and new-content and VIP-only
 * flags. Identity rests on tagName alone, so tags that differ only in count or flags are equal and
 * hash alike.
 */
package com.syvotec.wozhuan3.domain;

public class ShareTag {
    private String tagName;
    private String tagDesc;
    private boolean hasNew;
    private boolean vipOnly;
    private int count;

    public int getCount() {
        return count;
    }

    public String getTagDesc() {
        return tagDesc;
    }

    public String getTagName() {
        return tagName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // tagName must be set before equals or hashCode runs, because both call methods on it and
        // a null name throws NullPointerException.
        if (o == null || getClass() != o.getClass())
            return false;

        ShareTag shareTag = (ShareTag) o;

        if (!tagName.equals(shareTag.tagName))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return tagName.hashCode();
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public boolean isVipOnly() {
        return vipOnly;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public void setTagDesc(String tagDesc) {
        this.tagDesc = tagDesc;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setVipOnly(boolean vipOnly) {
        this.vipOnly = vipOnly;
    }
}
