package tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.common.domain.WzBotTasks;
import com.syvotec.wozhuan3.domain.FwdLog;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.ForwardCountUtil;
import com.syvotec.wozhuan3.utils.HttpRequestHelper;
import com.syvotec.wozhuan3.utils.TelebotTaskQueue;

import app.config.ServerUrls;

/**
 * Posts one Telegram bot task as JSON to the server, whose bot sends it to the target usernames.
 * A task already marked sent is skipped.
 */
public class TelebotSendTask extends Thread {

    private static final HttpRequestHelper httpClient = new HttpRequestHelper();
    private static final Gson gson = new Gson();
    private final Context context;
    private final WzBotTasks task;

    public TelebotSendTask(Context context, WzBotTasks task) {
        this.context = context;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            if (TelebotTaskQueue.isTelebotTaskSent(context, task)) {
                return;
            }
            String result = httpClient.httpPost(context, getUrl(context), gson.toJson(task));
            if (result != null && result.trim().contains("ok")) {
                TelebotTaskQueue.markTelebotTaskSent(context, task);
                TelebotTaskQueue.removeTelebotTodo(context, task);
                ForwardCountUtil.recordForward(context, FwdLog.getLog(task, task.getTargetUsernames()));
            } else {
                DebugLog.recordDebugIfEnabled(context, "send telegram to " + task.getTargetUsernames() + " failed:" + result);
            }
        } catch (Exception e) {
            DebugLog.logError("send telegram failed", e);
        }
    }

    static String getUrl(Context context) {
        return ServerUrls.getSmsWebServiceUrl(context) + "/saveTelebot";
    }
}
