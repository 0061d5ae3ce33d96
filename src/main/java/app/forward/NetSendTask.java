package app.forward;

import android.content.Context;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.common.domain.SendNetRequest;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.FcmRequestQueue;
import com.syvotec.wozhuan3.utils.HttpRequestHelper;

import app.config.ServerUrls;

/**
 * Posts one network push request as JSON. A request already marked sent is skipped.
 */
public class NetSendTask extends Thread {

    private static final HttpRequestHelper httpClient = new HttpRequestHelper();
    private static final Gson gson = new Gson();
    private final Context context;
    private final SendNetRequest request;

    public NetSendTask(Context context, SendNetRequest request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            if (FcmRequestQueue.isSent(context, request)) {
                return;
            }

            String result = httpClient.httpPost(
                    context,
                    ServerUrls.getFcmSaveUrl(context),
                    gson.toJson(request)
            );

            // Unlike the Bark and email tasks, this "ok" match ignores case. The request is marked
            // sent before it is removed, so if removal throws, the sent mark still blocks a second
            // post.
            if (result != null && result.trim().toLowerCase().contains("ok")) {
                FcmRequestQueue.markSent(context, request);
                FcmRequestQueue.removeRequest(context, request);
            } else {
                DebugLog.recordDebugIfEnabled(context, "FCM trigger request failed for " + request.getSmsKey());
            }
        } catch (Exception e) {
            DebugLog.logError("FCM trigger request failed", e);
        }
    }
}
