package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.syvotec.wozhuan3.domain.Rule;

/**
 * Plain SMS forwarding of already formatted text, the fall-back when a forward through the
 * network did not go out in time.
 */
public class RuleForwarder {

    /**
     * Sends body to the number to. With markForwarded the number is recorded against the message
     * key, so SmsForwarder2.isAlreadyForwarded sees it afterwards.
     */
    public static void forwardRawSms(String from, String to, String body, String key, Context context,
                                     boolean markForwarded, Rule rule) {
        DebugLog.recordDebugIfEnabled(context, "forward raw sms from " + from + " to " + to);
        boolean sent = SmsForwarder2.sendSms(context, body, to, rule != null && rule.isFwdBySimCard() ? rule.getSimCard() : null,
                rule == null ? null : rule.getDescription(), from);
        if (sent && markForwarded && key != null) {
            SmsForwarder2.markForwarded(context, key, to);
        }
    }
}
