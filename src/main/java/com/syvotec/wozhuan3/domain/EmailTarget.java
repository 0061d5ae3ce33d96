package com.syvotec.wozhuan3.domain;

import java.io.Serializable;

/**
 * A forward-to e-mail address and whether it has been verified. Targets are equal when their
 * addresses are.
 */
public class EmailTarget implements Serializable {
    private String email;
    private boolean verified;

    /**
     * A new, not yet verified target.
     */
    public static EmailTarget newTarget(String email) {
        EmailTarget target = new EmailTarget();
        target.email = email;
        return target;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EmailTarget)) return false;
        String other = ((EmailTarget) o).email;
        return email == null ? other == null : email.equals(other);
    }

    public String getEmail() {
        return email;
    }

    @Override
    public int hashCode() {
        return email == null ? 0 : email.hashCode();
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
