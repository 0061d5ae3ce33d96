package com.syvotec.wozhuan3.common.domain;

/**
 * The decrypted VIP answer: the registration JSON and the VIP result.
 */
public class VipResponse {
    private String regResponseJson;
    private String vipResult;

    public String getRegResponseJson() {
        return regResponseJson;
    }

    public String getVipResult() {
        return vipResult;
    }
}
