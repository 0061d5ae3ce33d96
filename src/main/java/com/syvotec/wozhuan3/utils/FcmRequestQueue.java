package com.syvotec.wozhuan3.utils;

import android.content.Context;

import app.forward.NetSendTask;

import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.common.domain.SendNetRequest;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.FwdLog;

import java.util.List;

/**
 * Sent state and pending list of the push requests posted to the server (NetSendTask). The
 * pending list is the net-push todo list DB_FWD_BYNETPUSH_TODOTASKS.
 */
public class FcmRequestQueue {

    /**
     * Sent when the NET flag under the request key is set.
     */
    public static boolean isSent(Context context, SendNetRequest request) {
        return FwdByNetPushUtils.isNetFwded(context, request);
    }

    /**
     * Sets the NET flag under the request key, which isSent and the todo pruning read, and under
     * hash(smsKey + target), which the per-number lookups read; then logs the forward.
     */
    public static void markSent(Context context, SendNetRequest request) {
        StatusUtils.setStatusFlag(context, StatusType.NET, request.getKey(), true);
        FwdByNetPushUtils.clearNetRecord(context, request);
        ForwardCountUtil.recordForward(context, FwdLog.getLog(request));
    }

    public static void removeRequest(Context context, SendNetRequest request) {
        FwdByNetPushUtils.removeTodoNet(context, request);
    }

    /**
     * Posts once more every pending request that is not sent and not being sent right now.
     */
    public static void retryPending(Context context) {
        if (!NetworkUtil.isNetworkConnecting(context)) {
            return;
        }
        String json = SettingsStore.getInstance(context).getValue(context, "DB_FWD_BYNETPUSH_TODOTASKS");
        if (TextUtils2.isBlank(json)) {
            return;
        }
        List<SendNetRequest> list = JsonListCodec.sendNetRequestsFromJson(json);
        for (SendNetRequest request : list) {
            String sending = SettingsStore.getInstance(context).getMapValue(context, "DB_FWD_NET_SENDING_STATEMAP", request.getKey());
            if (isSent(context, request) || "true".equals(sending)) {
                continue;
            }
            new NetSendTask(context, request).run();
        }
    }
}
