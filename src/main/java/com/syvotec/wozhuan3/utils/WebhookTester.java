/*
 * Sends a fixed sample SMS-forward payload to a webhook URL and returns the diagnostic HTTP
 * result. It fills a SendWebRequest with a timestamped body, a placeholder sender and a
 * placeholder device id. WebRequestBuilder then builds the headers and JSON, which
 * HttpUtils.postDiagnostic posts to the same URL.
 */
package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.brirodor.base.domain.http.HttpDiagnosticResult;
import com.brirodor.base.utils.HttpUtils;
import com.syvotec.wozhuan3.domain.SendWebRequest;

public final class WebhookTester {
    private WebhookTester() {}

    public static HttpDiagnosticResult sendTestMessage(Context context, String url) {
        // The same millisecond value appears in the body text, the message id and the receive
        // time.
        long now = System.currentTimeMillis();
        SendWebRequest webRequest = new SendWebRequest();
        webRequest.setBody("Webhook test message " + now);
        webRequest.setSmsFrom("10086");
        webRequest.setSmsFromName("Test sender");
        webRequest.setSmsId(String.valueOf(now));
        webRequest.setSmsRecvTime(now);
        webRequest.setDeviceId("test-device");
        webRequest.setOtherProps(null);
        webRequest.setRequestType(null);
        webRequest.setTargetUrl(null);
        WebRequestBuilder.RequestPayload payload = WebRequestBuilder.build(url, webRequest, true);
        return HttpUtils.postDiagnostic(context, url, payload.getHeaders(), payload.getJson());
    }
}
