package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.brirodor.base.utils.ContactNameResolver;
import com.syvotec.wozhuan3.domain.CustomTemplateRule;
import com.syvotec.wozhuan3.domain.ISMS;

/**
 * Fills a rule's custom forward template: {SMSContent}, {phoneNumber}, {contactName} and
 * {recvDateTime}. A placeholder without a value becomes empty text.
 */
public class TemplateUtils {

    public static String applyTemplate(Context context, ISMS sms, CustomTemplateRule rule) {
        if (rule == null || rule.getTemplate() == null) {
            return sms.getBody();
        }
        String from = sms.getFromAddress() == null ? "" : sms.getFromAddress();
        String name = ContactNameResolver.getContactName(context, from);
        return rule.getTemplate()
                .replace(CustomTemplateRule.KEY_CONTENT, sms.getBody() == null ? "" : sms.getBody())
                .replace(CustomTemplateRule.KEY_PHONENUMBER, from)
                .replace(CustomTemplateRule.KEY_CONTACTNAME, name == null ? "" : name)
                .replace(CustomTemplateRule.KEY_RECVDATETIME, DateUtils.formatDateTime(context, sms.getOccurTime()));
    }
}
