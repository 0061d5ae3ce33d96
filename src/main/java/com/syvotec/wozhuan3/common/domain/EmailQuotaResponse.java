package com.syvotec.wozhuan3.common.domain;

/**
 * The cloud e-mail quota of the month, what is used of it, and its end date.
 */
public class EmailQuotaResponse {
    private int quota;
    private int used;
    private String validUntilDate;

    public int getQuota() {
        return quota;
    }

    public int getUsed() {
        return used;
    }

    public String getValidUntilDate() {
        return validUntilDate;
    }
}
