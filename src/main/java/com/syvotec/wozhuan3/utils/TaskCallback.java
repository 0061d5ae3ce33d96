package com.syvotec.wozhuan3.utils;

import app.session.WebSocketSession;

/**
 * 任务回调接口。
 */
public interface TaskCallback {
    /**
     * 任务开始执行时触发。
     *
     * @param session 会话
     */
    void onStart(WebSocketSession session);

    /**
     * 任务执行成功时触发。
     *
     * @param session 会话
     */
    void onSuccess(WebSocketSession session);

    /**
     * 任务执行失败时触发。
     *
     * @param session 会话
     * @param e 异常信息
     */
    void onError(WebSocketSession session,Exception e);
}
