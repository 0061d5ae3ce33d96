/*
 * Serializable holder for one received message: its body, sender, the id of the incoming message
 * it relates to, and the receive time in a long. The fields are package-private, so code in this
 * package can read or write them without the accessors.
 */
package com.syvotec.wozhuan3.domain;

import java.io.Serializable;

public class MessageSpam implements Serializable {
    String body;
    String fromAddress;
    String messageInId;
    long recvDate;

    public String getBody() {
        return body;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getMessageInId() {
        return messageInId;
    }

    public long getRecvDate() {
        return recvDate;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public void setMessageInId(String messageInId) {
        this.messageInId = messageInId;
    }

    public void setRecvDate(long recvDate) {
        this.recvDate = recvDate;
    }
}
