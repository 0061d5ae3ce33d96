package tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.common.domain.WzBotTasks;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.HttpRequestHelper;

/**
 * Posts a Telegram test task in the background, without queueing or sent marks, and writes the
 * server's answer to the debug log.
 */
public class TelebotTestTask extends AsyncTask<String, Void, String> {

    private static final HttpRequestHelper httpClient = new HttpRequestHelper();
    private static final Gson gson = new Gson();
    private final Context context;
    private final WzBotTasks task;

    public TelebotTestTask(Context context, WzBotTasks task) {
        this.context = context;
        this.task = task;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            return httpClient.httpPost(context, TelebotSendTask.getUrl(context), gson.toJson(task));
        } catch (Exception e) {
            DebugLog.logError("telegram test failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        DebugLog.recordDebug(context, "telegram test result:" + result);
    }
}
