/*
 * Turns a SendWebRequest into a JSON body and a header map. The request goes through
 * SendWebRequest.copyOf, and any changes are made on the result. Only when text format is
 * requested and the URL is the webhook send endpoint does it add fixed headers and reshape the
 * payload as a text message.
 */
package com.syvotec.wozhuan3.utils;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.domain.SendWebRequest;
import com.syvotec.wozhuan3.domain.SendWebRequestContent;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds headers and JSON body for web requests.
 */
public final class WebRequestBuilder {

    private static final Gson gson = new Gson();

    public static final class RequestPayload {
        private final Map<String, String> headers;
        private final String json;

        RequestPayload(Map<String, String> headers, String json) {
            this.headers = headers;
            this.json = json;
        }

        public String getJson() {
            return json;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }
    }

    private WebRequestBuilder() {
        // utility
    }

    public static RequestPayload build(String url, SendWebRequest request, boolean textFormat) {
        SendWebRequest payload = SendWebRequest.copyOf(request);
        Map<String, String> headers = new HashMap<>();

        // Both conditions are needed. Otherwise the headers stay empty and the copied payload is
        // serialized as is.
        if (textFormat && isWebhookUrl(url)) {
            headers.put("Content-Type", "application/json");
            headers.put("X-APP-ID", "xxx");
            headers.put("X-APP-KEY", "yyy");
            payload.setType("text");
            SendWebRequestContent textMsg = new SendWebRequestContent();
            // The text content is taken from the original request's body.
            textMsg.setContent(request.getBody());
            payload.setTextMsg(textMsg);
        }

        return new RequestPayload(headers, gson.toJson(payload));
    }

    /**
     * A substring test, so any host or query around that path qualifies.
     */
    static boolean isWebhookUrl(String url) {
        return url != null && url.contains("im-external/v1/webhook/send");
    }
}
