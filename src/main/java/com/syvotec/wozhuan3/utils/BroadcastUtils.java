package com.syvotec.wozhuan3.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * In-app broadcasts. Each intent carries one String extra keyed by its own action; the
 * receivers read intent.getStringExtra(action).
 */
public class BroadcastUtils {

    public static void sendBroadcast(Context context, String action, String payload) {
        Intent intent = new Intent(action);
        intent.putExtra(action, payload);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadcastTo(Context context, String action, String payload) {
        sendBroadcast(context, action, payload);
    }

    /**
     * A signal without payload: the extra holds the action itself.
     */
    public static void sendBroadcast(Context context, String action) {
        sendBroadcast(context, action, action);
    }

    public static void sendAction(Context context, String action) {
        sendBroadcast(context, action);
    }

    /**
     * Tells the app that the network state changed (NetworkReceiver).
     */
    public static void sendBroadcast(Context context) {
        sendBroadcast(context, "com.syvotec.wozhuan3.NET_CHANGED");
    }
}
