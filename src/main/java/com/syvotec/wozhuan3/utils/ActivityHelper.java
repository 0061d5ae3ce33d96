package com.syvotec.wozhuan3.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Finishing touches of a form screen once it is built.
 */
public class ActivityHelper {

    /** Keeps the keyboard closed until the user taps a field. */
    public static void afterCreate(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
