package com.syvotec.wozhuan3.common.domain;

import java.util.Map;
import java.util.Objects;

/**
 * A message pushed to a Bark URL through the server, kept in the retry queue until sent. Tasks
 * are equal when key and Bark URL are.
 */
public class BarkTask {
    private String taskId;
    private String key;
    private String deviceId;
    private String barkUrl;
    private String messageContent;
    private Map<String, String> otherProps;
    private long firstTryTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BarkTask)) return false;
        BarkTask that = (BarkTask) o;
        return Objects.equals(key, that.key) && Objects.equals(barkUrl, that.barkUrl);
    }

    public String getBarkUrl() {
        return barkUrl;
    }

    public String getKey() {
        return key;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, barkUrl);
    }

    public void setBarkUrl(String barkUrl) {
        this.barkUrl = barkUrl;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFirstTryTime(long firstTryTime) {
        this.firstTryTime = firstTryTime;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
