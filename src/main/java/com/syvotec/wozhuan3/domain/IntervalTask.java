/*
 * Contract for a periodic job: report whether it is enabled, schedule itself with an AlarmManager,
 * run its work, and supply a name.
 */
package com.syvotec.wozhuan3.domain;

import android.app.AlarmManager;
import android.content.Context;

public interface IntervalTask {
    boolean isEnabled(Context context);
    void set(Context context, AlarmManager alarmManager);
    void doJob(Context context);
    String getName();
}
