package com.syvotec.wozhuan3.common.domain;

/**
 * The server answer to a lost-found request; message is Base64 encoded.
 */
public class LostFoundResponse {
    private boolean successful;
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
