package com.syvotec.wozhuan3.utils;

/**
 * Boolean helpers for conditions built from several settings.
 */
public class LogicUtils {

    /**
     * Both values hold. Both are evaluated by the caller before this is called.
     */
    public static boolean and(boolean a, boolean b) {
        return a && b;
    }
}
