package com.syvotec.wozhuan3.utils;

import org.java_websocket.WebSocket;

/**
 * 结果回调接口。
 */
public interface ResultCallback {
    /**
     * 收到结果时回调。
     *
     * @param session 会话
     * @param result 返回结果内容
     */
    void onResult(WebSocket session, String result);
}
