package com.syvotec.wozhuan3.common.domain;

import java.util.Map;
import java.util.Objects;

/**
 * A message sent to Telegram users through the bot, kept in the retry queue until sent. Tasks
 * are equal when key and target usernames are.
 */
public class WzBotTasks {
    private String key;
    private String deviceId;
    private String targetUsernames;
    private String messageContent;
    private Map<String, String> otherProps;
    private long firstTryTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WzBotTasks)) return false;
        WzBotTasks that = (WzBotTasks) o;
        return Objects.equals(key, that.key) && Objects.equals(targetUsernames, that.targetUsernames);
    }

    public long getFirstTryTime() {
        return firstTryTime;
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

    public String getTargetUsernames() {
        return targetUsernames;
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, targetUsernames);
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

    public void setTargetUsernames(String targetUsernames) {
        this.targetUsernames = targetUsernames;
    }
}
