/*
 * Classifies an HTTP response body as a success either by a plain-text marker or by a JSON object
 * whose status string equals ok, ignoring case.
 */
package com.syvotec.wozhuan3.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class ResponseChecker {
    private ResponseChecker() {}

    /**
     * 判断 HTTP 响应是否视为成功：
     * - 优先判断是否包含“成功”
     * - 否则尝试解析 JSON 判断 status=ok
     */
    public static boolean isSuccessResponse(String response) {
        // Null, empty or whitespace-only bodies are failures.
        if (response == null || response.trim().length() == 0) {
            return false;
        }
        if (response.contains("成功")) {
            return true;
        }
        try {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(response);
            if (element.isJsonObject()) {
                JsonObject obj = element.getAsJsonObject();
                JsonElement statusElem = obj.get("status");
                // Only a string value counts, so {"status":"OK"} succeeds while {"status":true}
                // fails. Non-JSON text also ends as a failure.
                if (statusElem != null && statusElem.isJsonPrimitive() && statusElem.getAsJsonPrimitive().isString()) {
                    String status = statusElem.getAsString();
                    return "ok".equalsIgnoreCase(status);
                }
            }
        } catch (Exception e) {
            // 忽略解析异常，直接按失败处理
        }
        return false;
    }
}
