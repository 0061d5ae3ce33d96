package com.syvotec.wozhuan3.utils;

import org.java_websocket.WebSocket;

/**
 * 任务回调接口。
 */
public interface TaskCallback {
    /**
     * 任务开始执行时触发。
     *
     * @param session 会话
     */
    void onStart(WebSocket session);

    /**
     * 任务执行成功时触发。
     *
     * @param session 会话
     */
    void onSuccess(WebSocket session);

    /**
     * 任务执行失败时触发。
     *
     * @param session 会话
     * @param e 异常信息
     */
    void onError(WebSocket session,Exception e);
}
