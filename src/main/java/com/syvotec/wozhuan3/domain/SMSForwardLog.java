/*
 * Records one forwarded SMS with its sender, recipient, text, timestamp, send result and spare
 * text fields, plus whether it was forwarded automatically or by hand. Identity rests on id alone,
 * while natural ordering sorts by time with the newest first, so sorted collections and hash
 * collections judge two entries by different fields. getFormattedTime and toString turn the record
 * into display text.
 */
package com.syvotec.wozhuan3.domain;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log entry for one forwarded SMS. equals and hashCode look only at id.
 */
public class SMSForwardLog implements Comparable{
    private long id;
    private String msg;
    private long time;
    private String from;
    private String to;
    private String msgId;
    private String deviceId;
    private String msgSentResult;
    private String ext1;
    private String ext2;
    private String ext3;
    private long todoTime;
    /**
     * Defaults to true, so a log counts as automatic until setAutoForward(false) is called;
     * toString prints Auto or Manual from this flag.
     */
    private boolean autoForward = true;

    public boolean isAutoForward() {
        return autoForward;
    }

    public void setAutoForward(boolean autoForward) {
        this.autoForward = autoForward;
    }

    /**
     * A single formatter shared by every instance and used by getFormattedTime.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public long getTodoTime() {
        return todoTime;
    }

    public void setTodoTime(long todoTime) {
        this.todoTime = todoTime;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMsgSentResult() {
        return msgSentResult;
    }

    /**
     * The name differs from the getter getMsgSentResult, but both read and write msgSentResult.
     */
    public void setSentResult(String sentResult) {
        this.msgSentResult = sentResult;
    }

    @Override
    public String toString() {
        // The to part is left out entirely when to is null; e.g. a manual log from A with msg hi
        // at time 5 and no recipient prints Manual from:A,msg:hi,time=5.
        return (isAutoForward() ? "Auto" : "Manual") + " from:" + from + (to == null ? "" : (",to:" + to)) + ",msg:" + msg + ",time=" + time;
    }

    public String getFormattedTime() {
        // Date reads time as milliseconds since the epoch.
        return dateFormat.format(new Date(time));
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof SMSForwardLog))
            return false;
        SMSForwardLog f = (SMSForwardLog) obj;
        return this.id == f.getId();
    }

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException for anything but an SMSForwardLog. Sorting is descending by
        // time: with this.time 100 and the other at 200, t is 100 and the result is 1, so this
        // entry sorts after the newer one. Equal times give 0 even when the ids differ.
        SMSForwardLog ol = (SMSForwardLog) o;
        long t = ol.getTime() - this.getTime();
        if (t == 0)
            return 0;
        return t < 0 ? -1 : 1;
    }

    /**
     * Folds the high 32 bits of id into the low 32; e.g. id 0x100000005 gives 1 ^ 5 = 4.
     */
    @Override
    public int hashCode() {
        // Based on id alone, matching equals.
        return (int) (id ^ (id >>> 32));
    }
}
