package com.syvotec.wozhuan3.common.domain;

/**
 * The registration request carried inside a VIP request, as JSON.
 */
public class Reg3Req {
    private String reqJson;

    public void setReqJson(String reqJson) {
        this.reqJson = reqJson;
    }
}
