/*
 * Holds one outgoing text message as a mutable bean seen through ISMS, with the sent time also
 * serving as its occurrence time. Identity for equals and hashCode rests on sent time, recipient
 * and body.
 */
package com.syvotec.wozhuan3.domain;

public class MessageOut implements ISMS {

    private String body;
    private String messageId;
    private long sentDate;
    private int threadId;
    private String toAddress;

    @Override
    public boolean equals(Object o) {
        // Because instanceof is used rather than a class check, a subclass such as NetMessageOut
        // can equal a plain MessageOut that has the same three fields.
        if (o == null || !(o instanceof MessageOut)) {
            return false;
        }

        MessageOut other = (MessageOut) o;

        // Equality compares sentDate, toAddress and body, so messageId and threadId are
        // ignored.
        return other.sentDate == sentDate
                && (toAddress == null ? other.toAddress == null : toAddress.equals(other.toAddress))
                && (body == null ? other.body == null : body.equals(other.body));
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public String getFromAddress() {
        return null;
    }

    @Override
    public String getMessageId() {
        return messageId;
    }

    @Override
    public long getOccurTime() {
        return sentDate;
    }

    public long getSentDate() {
        return sentDate;
    }

    @Override
    public int getThreadId() {
        return threadId;
    }

    @Override
    public String getToAddress() {
        return toAddress;
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * Hashes the joined text of the same three fields that equals compares, which keeps the two
     * consistent; a null field joins as the text null, so sentDate 5, no address and body hi hash
     * the string 5nullhi.
     */
    @Override
    public int hashCode() {
        return (String.valueOf(sentDate) + toAddress + body).hashCode();
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSentDate(long sentDate) {
        this.sentDate = sentDate;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    @Override
    public String toString() {
        return String.format("MessageOut(sentDate=%s,to=%s,body=%s)", "" + sentDate,
                toAddress, body);
    }
}
