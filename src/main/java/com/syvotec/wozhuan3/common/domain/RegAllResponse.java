package com.syvotec.wozhuan3.common.domain;

/**
 * The server answer to a registration; code tells the failure.
 */
public class RegAllResponse {
    private boolean successful;
    private int code;

    public int getCode() {
        return code;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
