/*
 * Policy hook for interval tasks; allowRun returns true for every task and context.
 */
package com.syvotec.wozhuan3.domain;

import android.content.Context;

public abstract class TaskPolicy {
    public static boolean allowRun(IntervalTask intervalTask, Context context){
        return true;
    }
}
