package com.syvotec.wozhuan3.domain;

/**
 * The outcome of a licence check: valid or not, whether to warn, and the message to show.
 */
public class CheckLicenseResult {
    private boolean valid;
    private boolean warning;
    private String message;

    public String getMessage() {
        return message;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isWarning() {
        return warning;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }
}
