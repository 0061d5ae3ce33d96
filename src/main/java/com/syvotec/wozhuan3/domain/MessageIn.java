/*
 * Represents one received message together with its forwarding bookkeeping. Its identity is the
 * concatenation of receive time, sender and body: equals and hashCode compare that string
 * directly, while getKey digests it with CryptoHelper and caches the result. getKey2 and the two
 * MD5 helpers produce other fingerprints from sender and body, with or without the time. The
 * object also records the targets it has been forwarded to, plus a props map and a states map.
 */
package com.syvotec.wozhuan3.domain;

import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.utils.Md5Utils;

import app.text.CryptoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageIn implements ISMS {
    private String key;
    private String body;
    private String tempBody;
    private String fromAddress;
    private long recvDate;
    private long myRecvDate;
    private boolean unRead;
    /**
     * Transient, so Java serialization skips it, and a deserialized message reads false.
     */
    private transient boolean notif;
    private int threadId; // 会话id
    private String messageId; // 消息id
    private int type;

    private List<String> forwaredToList;

    /**
     * Stays -1 until a slot index is set.
     */
    private int simcardSlotIndex = -1;

    /**
     * props starts as an empty map, but states stays null until setStates is called.
     */
    private Map<String, String> props = new HashMap<>();
    private Map<String, Object> states;

    /**
     * Static form, so callers can compute the same key without an instance. For example, recvDate
     * 1000, from "A" and body "hi" digest the string "1000Ahi". If digesting throws, the result is
     * the hash code of "1000Ahi" instead.
     */
    public static String getKey(long recvDate, String from, String body) {
        try {
            return CryptoHelper.getInstance().digest(getKeyString(recvDate, from, body));
        } catch (Exception e) {
            return String.valueOf((recvDate + from + body).hashCode());
        }
    }

    private String getKeyString() {
        return getKeyString(getRecvDate(), getFromAddress(), getBody());
    }

    public MessageIn() {
        forwaredToList = new ArrayList<>();
    }

    /**
     * Appends without checking, so the same number can appear more than once.
     */
    public void addForwardedTo(String phoneNum) {
        forwaredToList.add(phoneNum);
    }

    @Override
    public boolean equals(Object object) {
        // Equality uses only receive time, sender and body. The key, messageId, threadId and
        // forwarding list do not affect it.
        if (object == null || !(object instanceof MessageIn)) {
            return false;
        }

        return ((MessageIn) object).getKeyString().equals(this.getKeyString());
    }

    /**
     * 获取发件地址和短信内容的MD5信息
     */
    public String getAddressAndBodyMD5() {
        return Md5Utils.md5(fromAddress + body);
    }

    public String getBody() {
        return body;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    @Override
    public String getToAddress() {
        return null;
    }

    public String getKey() {
        // A key that is already cached, or set through setKey, wins even if the time, sender or
        // body changed afterwards.
        if (TextUtils2.isNotBlank(key)) {
            return key;
        }

        try {
            // The assignment caches the digest, so later calls skip hashing. On failure nothing is
            // cached, and the fallback is the hash code of the same time-sender-body string.
            return key= CryptoHelper.getInstance().digest(getKeyString());
        } catch (Exception e) {
            return String.valueOf(hashCode());
        }
    }

    /**
     * Leaves out the receive time, so the same sender and body received at different times share
     * this key.
     */
    public String getKey2() {
        try {
            return CryptoHelper.getInstance().digest(getFromAddress() + getBody());
        } catch (Exception e) {
            return String.valueOf((getFromAddress() + getBody()).hashCode());
        }
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * MD5 of sender, body and receive time in that order. The time comes last here, unlike the
     * time-first key string.
     */
    public String getMessageSignature() {
        return Md5Utils.md5(fromAddress + body + recvDate); // 消息指纹
    }

    public long getMyRecvDate() {
        return myRecvDate;
    }

    /**
     * Reports recvDate, not myRecvDate.
     */
    @Override
    public long getOccurTime() {
        return recvDate;
    }

    public Map<String, String> getProps() {
        return props;
    }

    public long getRecvDate() {
        return recvDate;
    }

    public int getSimcardSlotIndex() {
        return simcardSlotIndex;
    }

    public Map<String, Object> getStates() {
        return states;
    }

    public String getTempBody() {
        return tempBody;
    }

    @Override
    public int getThreadId() {
        return threadId;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int hashCode() {
        return getKeyString().hashCode();
    }

    /**
     * Exact string match against the numbers recorded by addForwardedTo.
     */
    public boolean isForwardedTo(String phoneNum) {
        if (forwaredToList.contains(phoneNum)) {
            return true;
        }
        return false;
    }

    public boolean isNotif() {
        return notif;
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMyRecvDate(long myRecvDate) {
        this.myRecvDate = myRecvDate;
    }

    public void setNotif(boolean notif) {
        this.notif = notif;
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }

    public void setRecvDate(long recvDate) {
        this.recvDate = recvDate;
    }

    public void setSimcardSlotIndex(int simcardSlotIndex) {
        this.simcardSlotIndex = simcardSlotIndex;
    }

    public void setStates(Map<String, Object> states) {
        this.states = states;
    }

    public void setTempBody(String tempBody) {
        this.tempBody = tempBody;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

    @Override
    public String toString() {
        // Calls getKey, so printing a message can compute and cache its key.
        return String.format("MessageIn(key=%s,recvDate=%s,from=%s,body=%s,sim=%d)", getKey(), "" + recvDate, fromAddress, body, simcardSlotIndex);
    }

    /**
     * Plain concatenation, so a null sender or body appears as "null". For example, recvDate 5,
     * from null and body "x" give "5nullx".
     */
    private static String getKeyString(long recvDate, String from, String body) {
        return recvDate + from + body;
    }
}
