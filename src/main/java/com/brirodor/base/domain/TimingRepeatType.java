/*
 * Repeat kinds a TimingConfig stores: by minute, hour, day or week.
 */
package com.brirodor.base.domain;

public enum TimingRepeatType {
    byMin,byHour,byDay,byWeek
}
