package com.syvotec.wozhuan3.domain;

import android.content.Context;

import com.syvotec.wozhuan3.utils.JsonListCodec;

import java.io.Serializable;
import java.util.List;

/**
 * A fixed replacement: the text from is replaced by to.
 */
public class ReplaceRule implements Serializable {
    private String from;
    private String to;

    /**
     * One "from-->to" line per rule of the JSON list; the JSON itself when it cannot be read.
     */
    public static String toDesc(Context context, String json) {
        try {
            List rules = JsonListCodec.replaceRulesFromJson(json);
            if (rules == null) {
                return "";
            }
            StringBuilder desc = new StringBuilder();
            for (Object rule : rules) {
                if (desc.length() > 0) {
                    desc.append("\n");
                }
                desc.append(rule);
            }
            return desc.toString();
        } catch (Exception e) {
            return json;
        }
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    @Override
    public String toString() {
        return from + "-->" + to;
    }
}
