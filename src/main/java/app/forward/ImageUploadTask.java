package app.forward;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.HttpRequestHelper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Uploads the image of a forwarded MMS to the server as JSON {deviceId, fileName, content}, the
 * content Base64 encoded. The e-mail request names the image by the same file name.
 */
public class ImageUploadTask extends AsyncTask<Void, Void, String> {

    private static final HttpRequestHelper httpClient = new HttpRequestHelper();
    private final Context context;
    private final String imagePath;
    private final String uploadUrl;

    public ImageUploadTask(Context context, String imagePath, String uploadUrl) {
        this.context = context;
        this.imagePath = imagePath;
        this.uploadUrl = uploadUrl;
    }

    @Override
    protected String doInBackground(Void... params) {
        File file = new File(imagePath);
        if (!file.isFile()) {
            DebugLog.recordDebugIfEnabled(context, "no image to upload at " + imagePath);
            return null;
        }
        try {
            byte[] data = new byte[(int) file.length()];
            InputStream in = new FileInputStream(file);
            try {
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) break;
                    read += n;
                }
            } finally {
                in.close();
            }
            JSONObject body = new JSONObject();
            body.put("deviceId", App.getDeviceId(context));
            body.put("fileName", file.getName());
            body.put("content", Base64.encodeToString(data, Base64.NO_WRAP));
            String result = httpClient.httpPost(context, uploadUrl, body.toString());
            DebugLog.recordDebugIfEnabled(context, "image upload result:" + result);
            return result;
        } catch (Exception e) {
            DebugLog.logError("image upload failed", e);
            return null;
        }
    }
}
