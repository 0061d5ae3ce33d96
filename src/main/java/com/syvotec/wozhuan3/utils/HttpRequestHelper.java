/*
 * Wraps the HttpUtils GET and POST calls for callers that only need the response's name text. Each
 * call logs the result's priority and name through DebugLog, when DebugLog has logging enabled. It
 * then returns the name, or an empty string when TextUtils2 judges the name blank. The Gson field
 * is built in the constructor, and no method here reads it.
 */
package com.syvotec.wozhuan3.utils;

import android.content.Context;

import app.model.MessageInfo;

import com.google.gson.Gson;
import com.brirodor.base.utils.HttpUtils;
import com.brirodor.base.utils.TextUtils2;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.HashMap;

public class HttpRequestHelper {

    private Gson gson;

    public HttpRequestHelper() {
        gson = new Gson();
    }

    public String httpGet(Context context, String url) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        // Passes a fresh empty header map and an empty string to fetch. The checked security
        // exceptions from the call are declared on this method, not caught.
        final MessageInfo resultmessag = HttpUtils.fetch(context, url, new HashMap<String, String>(), "");
        DebugLog.recordDebugIfEnabled(context, "okhttp getmessage result is " + resultmessag.getPriority() + "," + resultmessag.getName());
        // A blank name is turned into an empty string, so callers test for "" instead of
        // inspecting the MessageInfo.
        return TextUtils2.isNotBlank(resultmessag.getName()) ? resultmessag.getName() : "";
    }

    public String httpPost(Context context, String url, String postParams) throws Exception {
        MessageInfo resultmessag = HttpUtils.post(context, url, new HashMap<String, String>(),
                postParams, "", false);
        DebugLog.recordDebugIfEnabled(context, "okhttp postmessage result is " + resultmessag.getPriority() + "," + resultmessag.getName());
        return TextUtils2.isNotBlank(resultmessag.getName()) ? resultmessag.getName() : "";
    }
}
