/*
 * Timing task kinds; the one constant carries a fixed title that getTitle returns.
 */
package com.brirodor.base.domain;

public enum TimingType {
    LowbatteryCheck("Low_battery_checker");

    private final String title;
    TimingType(String s) {
        title = s;
    }

    public String getTitle(){
        return title;
    }
}
