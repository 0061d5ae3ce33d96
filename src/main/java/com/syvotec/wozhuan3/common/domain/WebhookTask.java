package com.syvotec.wozhuan3.common.domain;

import java.util.Map;
import java.util.Objects;

/**
 * A message posted to a bot webhook (type 1 dingding, 2 feishu), kept in the retry queue until
 * sent. Tasks are equal when key and webhook URL are.
 */
public class WebhookTask {
    private String taskId;
    private String key;
    private String deviceId;
    private String webhookUrl;
    private String messageContent;
    private Map<String, String> otherProps;
    private long firstTryTime;
    private int type;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WebhookTask)) return false;
        WebhookTask that = (WebhookTask) o;
        return Objects.equals(key, that.key) && Objects.equals(webhookUrl, that.webhookUrl);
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

    public int getType() {
        return type;
    }

    public String getWebhookUrl() {
        return webhookUrl;
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, webhookUrl);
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

    public void setType(int type) {
        this.type = type;
    }

    public void setWebhookUrl(String webhookUrl) {
        this.webhookUrl = webhookUrl;
    }
}
