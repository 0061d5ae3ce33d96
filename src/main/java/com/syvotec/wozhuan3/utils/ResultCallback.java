package com.syvotec.wozhuan3.utils;

import app.session.WebSocketSession;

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
    void onResult(WebSocketSession session, String result);
}
