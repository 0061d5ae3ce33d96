/*
 * Wraps a message template held as JSON, with placeholder tokens for phone number, message text,
 * contact name and receive time. toDesc parses the JSON and returns the template text, or null
 * when Gson yields no object, as for null input.
 */
package com.syvotec.wozhuan3.domain;

import android.content.Context;

import com.google.gson.Gson;

public class CustomTemplateRule {
    public static final String KEY_PHONENUMBER = "{phoneNumber}";
    public static final String KEY_CONTENT = "{SMSContent}";
    public static final String KEY_CONTACTNAME = "{contactName}";
    public static final String KEY_RECVDATETIME = "{recvDateTime}";

    private static Gson gson = new Gson();

    private String template;

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public static String toDesc(Context context, String ruleStr) {
        CustomTemplateRule rule = gson.fromJson(ruleStr, CustomTemplateRule.class);
        if (rule != null) {
            // 返回描述
            return rule.getTemplate();
        } else {
            return null;
        }
    }
}
