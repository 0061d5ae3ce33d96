/*
 * Checked exception for refused intake payloads, carrying a reason code separate from the readable
 * message.
 */
package com.syvotec.wozhuan3.intake;

public class IntakeRejected extends Exception {

    private final String reason;

    public IntakeRejected(String reason, String message) {
        super(message);
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
