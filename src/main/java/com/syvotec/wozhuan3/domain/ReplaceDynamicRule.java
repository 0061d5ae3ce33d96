/*
 * Serializable text replacement rule pairing a pattern with its replacement. Equality and hashing
 * both use the two fields, which must therefore be non-null before either is called.
 */
package com.syvotec.wozhuan3.domain;

import android.content.Context;

import java.io.Serializable;

public class ReplaceDynamicRule implements Serializable {
    private String fromPattern;
    private String to;

    /**
     * Returns content unchanged; the context argument is not read.
     */
    public static String toDesc(Context context, String content) {
        return content;
    }

    /**
     * Builds the same pattern-->replacement text as the instance toString; for example, pattern a
     * with replacement b gives a-->b.
     */
    public static String toString(Context context, ReplaceDynamicRule replaceRule) {
        return replaceRule.getFromPattern() + "-->" + replaceRule.getTo();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReplaceDynamicRule that = (ReplaceDynamicRule) o;

        // Both fields are dereferenced directly here, so a null fromPattern or to throws
        // NullPointerException.
        if (!fromPattern.equals(that.fromPattern)) return false;
        if (!to.equals(that.to)) return false;

        return true;
    }

    public String getFromPattern() {
        return fromPattern;
    }

    public String getTo() {
        return to;
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes as 31 times the pattern hash plus the replacement hash,
        // matching the fields equals compares.
        int result = fromPattern.hashCode();
        result = 31 * result + to.hashCode();
        return result;
    }

    public void setFromPattern(String fromPattern) {
        this.fromPattern = fromPattern;
    }

    public void setTo(String to) {
        this.to = to;
    }

    @Override
    public String toString() {
        return fromPattern + "-->" + to;
    }
}
