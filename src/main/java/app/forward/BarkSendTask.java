package app.forward;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.common.domain.BarkTask;
import com.syvotec.wozhuan3.domain.FwdLog;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.FwdBarkUtils;
import com.syvotec.wozhuan3.utils.ForwardCountUtil;
import com.syvotec.wozhuan3.utils.HttpRequestHelper;

import app.config.ServerUrls;

/**
 * Posts one Bark task to the server as JSON. A task already marked sent is skipped, so running it
 * again does not post twice.
 */
public class BarkSendTask extends Thread {

    private static HttpRequestHelper httpClient = new HttpRequestHelper();
    private static Gson gson = new Gson();
    private static Object lock = new Object();
    private Context context;
    private final BarkTask task;
    
    private final String barkUrl;

    Exception error;

    public BarkSendTask(Context context, BarkTask task) {
        this.context = context;
        this.task = task;
        this.barkUrl = task.getBarkUrl();
    }


    @Override
    public void run() {
        try {
            if (FwdBarkUtils.isBarkSent(context, task)) {
                return;
            }
            DebugLog.logInfo("realreal fwd bark " + task.getMessageContent() + " to  " + task.getBarkUrl());
            String result = httpClient.httpPost(context, ServerUrls.getBarkSaveUrl(context), gson.toJson(task));
            if (result != null && result.length() > 0 && result.trim().contains("ok")) {
                FwdBarkUtils.removeTodoBark(context, task);
                FwdBarkUtils.clearBarkRecord(context, task);
                ForwardCountUtil.recordForward(context, FwdLog.getLog(task, barkUrl));
                Log.i("WoZhuan2", "fwd bark " + task.getMessageContent() + " to " + barkUrl + " ok");
            } else {
                Log.e("WoZhuan2", "send bark  to " + barkUrl + " failed", error);
            }
        } catch (Exception e) {
            DebugLog.logError("", e);
        }
    }
}
