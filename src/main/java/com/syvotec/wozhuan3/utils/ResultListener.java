/*
 * Callback that delivers either a string result or the exception that prevented it.
 */
package com.syvotec.wozhuan3.utils;

public interface ResultListener {
    void onResult(String data);
    void onError(Exception exception);
}
