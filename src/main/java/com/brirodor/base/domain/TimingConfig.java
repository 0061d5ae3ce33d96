/*
 * Settings for one scheduled task: repeat type, interval, run count, enabled and active flags,
 * start and end time and day strings, name, command, target and content. The constructor makes a
 * new config active, with start and end times of "0000" and days of "0". Everything else keeps
 * Java defaults, so enabled is false, interval and count are 0 and repeatType is null. Only plain
 * getters and setters follow, with no checks on the values they store.
 */
package com.brirodor.base.domain;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 定时任务执行方式
 */

public class TimingConfig {

    /**
     * n分钟；n小时；每天几点；每周X几点
     */
    private TimingRepeatType repeatType;

    /**
     * 间隔
     */
    private int interval;

    /**
     * 执行次数
     */
    private int count;

    /**
     * 是否启用
     */
    private boolean enabled;

    /**
     * 是否生效
     */
    private boolean active;

    /**
     * 开始时间
     */
    private String startTime;

    /**
     * 开始日期
     */
    private String startDay;

    /**
     * 停止时间
     */
    private String endTime;

    /**
     * 结束日期
     */
    private String endDay;

    /**
     * 任务名称
     */
    private String name;

    private String command;

    private String target;

    private String content;

    private static Random random = new Random();

    /**
     * Pattern for an eight-digit year, month and day string.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Pattern for a fourteen-digit string running from year down to second.
     */
    private static DateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    private Map extras = new HashMap();

    public TimingConfig() {
        active = true;

        // 默认起止时间
        startTime = "0000";
        startDay = "0";
        // The end defaults mirror the start defaults.
        endTime = "0000";
        endDay = "0";

    }

    public String getContent() {
        return content;
    }

    public String getEndDay() {
        return endDay;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    public String getCommand() {
        return command;
    }

    public int getCount() {
        return count;
    }

    public TimingRepeatType getRepeatType() {
        return repeatType;
    }

    public int getInterval() {
        return interval;
    }

    public String getTarget() {
        return target;
    }

    /**
     * No setter here writes startDay, startTime, endDay, endTime or count.
     */
    public String getStartDay()
    {
        return startDay;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * enabled and active are separate flags: a new config is active but not enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setRepeatType(TimingRepeatType repeatType) {
        this.repeatType = repeatType;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
