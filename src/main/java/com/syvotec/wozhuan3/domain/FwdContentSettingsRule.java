/*
 * Holds content flags parsed from a JSON config string. The flags say whether to include the
 * source phone number, the source contact name and the local phone number, plus an optional custom
 * suffix with its on/off flag. getInstance parses with a shared Gson. toDesc uses it only to check
 * that the string parses to an object, then echoes the string back.
 */
package com.syvotec.wozhuan3.domain;

import android.content.Context;

import com.google.gson.Gson;

public final class FwdContentSettingsRule {
    private static Gson gson = new Gson();

    private boolean includeSourcePhoneNumber;
    private boolean includeSourceContactName;
    private boolean includeLocalPhoneNumber;
    private boolean useCustomSuffix;
    private String customSuffix;

    public static FwdContentSettingsRule getInstance(String configStr) {
        // Fields absent from the JSON keep their defaults, false or null. Null input gives null,
        // and malformed JSON makes Gson throw.
        return gson.fromJson(configStr, FwdContentSettingsRule.class);
    }

    public static String toDesc(Context context, String ruleStr) {
        FwdContentSettingsRule rule = getInstance(ruleStr);
        if (rule != null) {
            // 返回描述
            return ruleStr;
        } else {
            return null;
        }
    }

    public String getCustomSuffix() {
        return customSuffix;
    }

    public boolean isIncludeLocalPhoneNumber() {
        return includeLocalPhoneNumber;
    }

    public boolean isIncludeSourceContactName() {
        return includeSourceContactName;
    }

    public boolean isIncludeSourcePhoneNumber() {
        return includeSourcePhoneNumber;
    }

    public boolean isUseCustomSuffix() {
        return useCustomSuffix;
    }

    public void setCustomSuffix(String customSuffix) {
        this.customSuffix = customSuffix;
    }

    public void setIncludeLocalPhoneNumber(boolean includeLocalPhoneNumber) {
        this.includeLocalPhoneNumber = includeLocalPhoneNumber;
    }

    public void setIncludeSourceContactName(boolean includeSourceContactName) {
        this.includeSourceContactName = includeSourceContactName;
    }

    public void setIncludeSourcePhoneNumber(boolean includeSourcePhoneNumber) {
        this.includeSourcePhoneNumber = includeSourcePhoneNumber;
    }

    public void setUseCustomSuffix(boolean useCustomSuffix) {
        this.useCustomSuffix = useCustomSuffix;
    }
}
