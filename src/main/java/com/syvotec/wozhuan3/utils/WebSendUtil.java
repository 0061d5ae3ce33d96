package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.brirodor.base.domain.http.HttpDiagnosticResult;
import com.brirodor.base.utils.HttpUtils;
import com.brirodor.base.utils.TextUtils2;
import com.google.gson.Gson;
import com.syvotec.wozhuan3.domain.FwdLog;
import com.syvotec.wozhuan3.domain.SendWebRequest;

import app.config.ServerUrls;

/**
 * Sends web forwards. A rule webhook goes to the rule's URL; any other request goes to the user's
 * custom URL when that is enabled (licensed), otherwise to the server. Sent requests are recorded
 * and leave the retry list.
 */
public class WebSendUtil {

    private static final HttpRequestHelper httpClient = new HttpRequestHelper();
    private static final Gson gson = new Gson();

    /**
     * Queues the request for retry, then sends it. Unless enforce is set, a request with a sent
     * record is skipped.
     */
    public static void dispatchSend(Context context, SendWebRequest request, boolean isRetry, boolean enforce) {
        if (!enforce && WebForwarder.isRequestSent(context, request)) {
            DebugLog.recordDebugIfEnabled(context, "web request " + request.getSmsKey() + " already sent");
            return;
        }
        WebForwarder.addTodoWeb(context, request);
        sendWeb(context, request, isRetry);
    }

    /**
     * One POST while online. A retried request that was sent meanwhile only leaves the list.
     */
    public static void sendWeb(Context context, SendWebRequest request, boolean isRetry) {
        if (isRetry && WebForwarder.isRequestSent(context, request)) {
            WebForwarder.removeTodoWeb(context, request);
            return;
        }
        if (!NetworkUtil.isNetworkConnecting(context)) {
            DebugLog.recordDebugIfEnabled(context, "not online now, web request " + request.getSmsKey() + " kept");
            return;
        }
        boolean ok;
        if (request.isRuleWebhook()) {
            ok = postToUser(context, request.getTargetUrl(), request);
        } else if (WebForwarder.isCustomUrlEnabled(context) && TextUtils2.isNotBlank(WebForwarder.getCustomWebUrl(context))) {
            ok = postToUser(context, WebForwarder.getCustomWebUrl(context), request);
        } else {
            ok = postToServer(context, request);
        }
        if (ok) {
            WebForwarder.clearSentRecord(context, request);
            WebForwarder.removeTodoWeb(context, request);
            ForwardCountUtil.recordForward(context, FwdLog.getLog(request));
        }
    }

    private static boolean postToServer(Context context, SendWebRequest request) {
        try {
            String result = httpClient.httpPost(context, ServerUrls.getSmsWebServiceUrl(context) + "/saveWeb", gson.toJson(request));
            return result != null && result.trim().contains("ok");
        } catch (Exception e) {
            DebugLog.logError("web forward failed", e);
            return false;
        }
    }

    /**
     * A user's URL counts as reached on any 2xx answer.
     */
    private static boolean postToUser(Context context, String url, SendWebRequest request) {
        if (TextUtils2.isBlank(url)) {
            return false;
        }
        WebRequestBuilder.RequestPayload payload = WebRequestBuilder.build(url, request, true);
        HttpDiagnosticResult result = HttpUtils.postDiagnostic(context, url, payload.getHeaders(), payload.getJson());
        if (result.getStatusCode() < 200 || result.getStatusCode() >= 300) {
            DebugLog.recordDebugIfEnabled(context, "web forward to " + url + " failed: " + result.getStatusCode()
                    + " " + result.getErrorMessage());
            return false;
        }
        return true;
    }
}
