package app.forward;

import android.content.Context;
import android.os.AsyncTask;

import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.utils.HttpRequestHelper;
import com.syvotec.wozhuan3.utils.SendCallback;

/**
 * GETs one URL in the background and hands the reply body to callback.onStatus; an empty reply or
 * a failure goes to callback.onError.
 */
public class UrlQueryTask extends AsyncTask<String, Void, String> {

    private static final HttpRequestHelper httpClient = new HttpRequestHelper();
    private final Context context;
    private final SendCallback callback;
    private Exception error;

    public UrlQueryTask(Context context, SendCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            return httpClient.httpGet(context, urls[0]);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (TextUtils2.isNotBlank(result)) {
            callback.onStatus(context, result);
        } else {
            callback.onError(error != null ? error : new Exception("empty reply"));
        }
    }
}
