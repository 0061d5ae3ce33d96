package app.forward;

import android.content.Context;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.common.domain.wx.SendWxRequest;
import com.syvotec.wozhuan3.domain.FwdLog;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.ForwardCountUtil;
import com.syvotec.wozhuan3.utils.HttpRequestHelper;
import com.syvotec.wozhuan3.utils.WxForwardHelper;

import app.config.ServerUrls;

/**
 * Posts one WeChat forward request as JSON to the server, which delivers it to the wx number. A
 * message already forwarded to that number is skipped.
 */
public class WxSendThread extends Thread {

    private static final HttpRequestHelper httpClient = new HttpRequestHelper();
    private static final Gson gson = new Gson();
    private final Context context;
    private final SendWxRequest request;

    public WxSendThread(Context context, SendWxRequest request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            if (WxForwardHelper.isNumberFwded(context, request.getSmsKey(), request.getWxNumber())) {
                return;
            }
            DebugLog.recordDebugIfEnabled(context, "realreal fwd wx " + request.getSmsKey() + " to " + request.getWxNumber());
            String result = httpClient.httpPost(context, ServerUrls.getSmsWebServiceUrl(context) + "/saveWx", gson.toJson(request));
            if (result != null && result.trim().contains("ok")) {
                WxForwardHelper.markFwded(context, request);
                WxForwardHelper.removeTodoRequest(context, request);
                ForwardCountUtil.recordForward(context, FwdLog.getLog(request));
            } else {
                DebugLog.recordDebugIfEnabled(context, "send wx to " + request.getWxNumber() + " failed:" + result);
            }
        } catch (Exception e) {
            DebugLog.logError("send wx failed", e);
        }
    }
}
