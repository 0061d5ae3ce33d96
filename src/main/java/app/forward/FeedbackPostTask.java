package app.forward;

import android.content.Context;
import android.os.AsyncTask;

import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.HttpRequestHelper;

/**
 * Posts the stored user feedback: execute(url, json). Once the server answers "ok" the stored
 * feedback is removed, so it is sent only once.
 */
public class FeedbackPostTask extends AsyncTask<String, Void, String> {

    private static final HttpRequestHelper httpClient = new HttpRequestHelper();
    private final Context context;

    public FeedbackPostTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            String result = httpClient.httpPost(context, params[0], params[1]);
            if (result != null && result.trim().contains("ok")) {
                SettingsStore.getInstance(context).removeValue(context, "feedback");
            }
            return result;
        } catch (Exception e) {
            DebugLog.logError("feedback upload failed", e);
            return null;
        }
    }
}
