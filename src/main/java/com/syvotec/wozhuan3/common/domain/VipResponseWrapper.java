package com.syvotec.wozhuan3.common.domain;

/**
 * The server answer to a VIP request; the VipResponse JSON, encrypted.
 */
public class VipResponseWrapper {
    private String vipResponseEncrypted;

    public String getVipResponseEncrypted() {
        return vipResponseEncrypted;
    }
}
