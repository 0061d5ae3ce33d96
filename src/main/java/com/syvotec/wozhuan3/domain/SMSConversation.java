/*
 * Holds one SMS conversation summary (thread id, contact name and number, a date and a message
 * body), all set once through the single constructor.
 */
package com.syvotec.wozhuan3.domain;

public class SMSConversation {
    private String threadId;
    private String contactName;
    // 电话号码
    private String contactNumber;
    private long date;
    private String body;

    public SMSConversation(String threadId, String contactName,
                           String contactNumber, long date, String body) {
        super();
        this.threadId = threadId;
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.date = date;
        this.body = body;
    }
}
