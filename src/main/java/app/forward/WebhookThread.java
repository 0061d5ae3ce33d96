package app.forward;

import android.content.Context;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.common.domain.WebhookTask;
import com.syvotec.wozhuan3.domain.FwdLog;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.ForwardCountUtil;
import com.syvotec.wozhuan3.utils.HttpRequestHelper;
import com.syvotec.wozhuan3.utils.WebhookUtils;

import app.config.ServerUrls;

/**
 * Posts one bot webhook task (dingding, feishu, qywx, slack) as JSON to the server, which relays
 * it to the bot. A task already marked sent is skipped.
 */
public class WebhookThread extends Thread {

    private static final HttpRequestHelper httpClient = new HttpRequestHelper();
    private static final Gson gson = new Gson();
    private final Context context;
    private final WebhookTask task;

    public WebhookThread(Context context, WebhookTask task) {
        this.context = context;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            if (WebhookUtils.isTaskSent(context, task)) {
                return;
            }
            DebugLog.recordDebugIfEnabled(context, "realreal fwd webhook " + task.getKey() + " to " + task.getWebhookUrl());
            String result = httpClient.httpPost(context, ServerUrls.getSmsWebServiceUrl(context) + "/saveWebhook", gson.toJson(task));
            if (result != null && result.trim().contains("ok")) {
                WebhookUtils.markSent(context, task);
                WebhookUtils.removeFromTodo(context, task);
                ForwardCountUtil.recordForward(context, FwdLog.getLog(task, task.getWebhookUrl()));
            } else {
                DebugLog.recordDebugIfEnabled(context, "send webhook to " + task.getWebhookUrl() + " failed:" + result);
            }
        } catch (Exception e) {
            DebugLog.logError("send webhook failed", e);
        }
    }
}
