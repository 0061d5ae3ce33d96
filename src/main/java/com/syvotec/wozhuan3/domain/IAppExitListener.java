/*
 * Callback contract whose single method receives a Context when the app exits.
 */
package com.syvotec.wozhuan3.domain;

import android.content.Context;

public interface IAppExitListener {
    void appExit(Context context);
}
