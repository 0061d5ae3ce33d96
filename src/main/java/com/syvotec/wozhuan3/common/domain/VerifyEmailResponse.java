package com.syvotec.wozhuan3.common.domain;

/**
 * The server answer to a verification request; code tells the failure.
 */
public class VerifyEmailResponse {
    private boolean successful;
    private int code;

    public int getCode() {
        return code;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
