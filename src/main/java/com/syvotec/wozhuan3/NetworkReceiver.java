package com.syvotec.wozhuan3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.config.ForwardManager;

import com.syvotec.wozhuan3.utils.BroadcastUtils;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.EmailForwarder;
import com.syvotec.wozhuan3.utils.FcmRequestQueue;
import com.syvotec.wozhuan3.utils.FwdByNetPushUtils;
import com.syvotec.wozhuan3.utils.NetworkUtil;
import com.syvotec.wozhuan3.utils.PriorityThread;
import com.syvotec.wozhuan3.utils.TelebotTaskQueue;
import com.syvotec.wozhuan3.utils.TodoEventUtils;
import com.syvotec.wozhuan3.utils.WebForwarder;
import com.syvotec.wozhuan3.utils.WebhookUtils;
import com.syvotec.wozhuan3.utils.WxForwardHelper;

/**
 * While connected, initialises ForwardManager and retries every pending forward queue on a
 * background thread. The broadcast is sent either way.
 */
public class NetworkReceiver extends BroadcastReceiver {

    private void handleNetworkConnected(Context context) {
        WebForwarder.retryTodoWeb(context, true);
        EmailForwarder.retryPendingEmails(context);
        WxForwardHelper.retryPending(context);
        TelebotTaskQueue.retryPendingTelebotReqs(context);
        FwdByNetPushUtils.retryTodoNet(context);
        WebhookUtils.retryTodoWebhooks(context);
        FcmRequestQueue.retryPending(context);
    }

    private void checkNetworkAndRun(final Context context, final ConnectivityManager connectivityManager) {
        new PriorityThread(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (null != networkInfo) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            handleNetworkOffline(context);
                        } else {
                            handleNetworkConnected(context);
                        }
                    }
                    TodoEventUtils.prepare(context);
                } catch (Throwable t) {
                    DebugLog.logError("", t);
                }
            }
        }).start();
    }

    private void handleNetworkOffline(Context context) {
        WebForwarder.retryTodoWeb(context, true);
        EmailForwarder.retryPendingEmails(context);
        WxForwardHelper.retryPending(context);
        TelebotTaskQueue.retryPendingTelebotReqs(context);
        FwdByNetPushUtils.retryTodoNet(context);
        WebhookUtils.retryTodoWebhooks(context);
        FcmRequestQueue.retryPending(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (NetworkUtil.isNetworkConnecting(context)) {
            ForwardManager.getInstance().init(context);
            checkNetworkAndRun(context, connectivityManager);
        }
        // Sent even when no network is connected.
        BroadcastUtils.sendBroadcast(context);
    }
}
