/*
 * Read-only view of a text message. It is Serializable, so implementations must keep their
 * non-transient fields serializable.
 */
package com.syvotec.wozhuan3.domain;

import java.io.Serializable;

public interface ISMS extends Serializable {

    String getBody();

    String getFromAddress();

    /**
     * 收件人电话号码
     */
    String getToAddress();

    /**
     * 消息id
     */
    String getMessageId();

    long getOccurTime();

    int getThreadId();

    int getType();

}
