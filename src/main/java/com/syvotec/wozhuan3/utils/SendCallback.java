/*
 * Callback for a send: completion, failure with its exception, or an interim status message with a
 * context.
 */
package com.syvotec.wozhuan3.utils;

import android.content.Context;

public interface SendCallback {
    void onSuccess();
    void onError(Exception e);
    void onStatus(Context context, String msg);
}
