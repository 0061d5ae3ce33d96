package com.syvotec.wozhuan3.domain;

/**
 * One line of the log list: time, text and log type.
 */
public class FLog {
    private long datetime;
    private String content;
    private int logType;

    public String getContent() {
        return content;
    }

    public long getDatetime() {
        return datetime;
    }

    public int getLogType() {
        return logType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }
}
