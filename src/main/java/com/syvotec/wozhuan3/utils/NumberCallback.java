/*
 * Callback interface that adds a method taking a single number string to ResultListener.
 */
package com.syvotec.wozhuan3.utils;

public interface NumberCallback extends ResultListener {
    void onNumber(String number);
}
