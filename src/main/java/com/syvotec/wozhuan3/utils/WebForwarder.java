package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.brirodor.base.utils.ContactNameResolver;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.db.RuleDao;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.domain.SendWebRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.text.CollectionUtils;
import app.text.CryptoHelper;

public class WebForwarder {

    /**
     * Web forwarding is available when any one of these three checks passes.
     */
    public static boolean isWebForwardingEnabled(Context ctx) {
        return AppUtils.isAppChannelBlank5(ctx) || AppUtils.isAppChannelContains(ctx) || AppUtils.isProEnUltimate(ctx);
    }

    /**
     * Records the WEB status under the message key, the same key isWebSent reads back.
     */
    public static void markIncomingWebSent(Context context, MessageIn messageIn) {
        StatusUtils.setStatusFlag(context, StatusType.WEB, messageIn.getKey(), true);
    }

    /**
     * Builds the request shared by web sends and rule webhooks. The raw body is stored first
     * because the template formatter reads it back through getBody().
     */
    private static SendWebRequest buildWebRequest(Context context, ISMS message, Rule rule) {
        SendWebRequest wi = new SendWebRequest();
        wi.setDeviceId(App.getDeviceId(context));
        wi.setBody(message.getBody());
        wi.setSmsId(message.getMessageId());
        // Only incoming messages carry a key, so other ISMS types leave smsKey unset.
        if (message instanceof MessageIn) {
            wi.setSmsKey(((MessageIn) message).getKey());
        }

        wi.setSmsRecvTime(message.getOccurTime());
        // realBody keeps the unformatted text; body is replaced just below by the template output.
        wi.setRealBody(message.getBody());
        if (message instanceof MessageIn) {
            wi.setBody(SmsForwarder2.buildForwardContent(
                    context,
                    wi.getBody(),
                    message.getFromAddress(),
                    message.getOccurTime(),
                    ((MessageIn) message).getSimcardSlotIndex(),
                    rule
            ));
        } else {
            wi.setBody(SmsForwarder2.buildForwardContentNoSim(
                    context,
                    wi.getBody(),
                    message.getFromAddress(),
                    message.getOccurTime(),
                    rule
            ));
        }

        wi.setSmsFrom(message.getFromAddress());
        wi.setSmsFromName(ContactNameResolver.getContactName(context, wi.getSmsFrom()));
        wi.setAbortWx(true);
        wi.setUserName(getWebUserName(context));
        // Guards the put calls below when the request starts without a property map.
        if (wi.getOtherProps() == null) {
            wi.setOtherProps(new HashMap<>());
        }
        // The rule name is sent only when a rule is given.
        if (rule != null) {
            wi.getOtherProps().put("ruleName", rule.getDescription());
        }
        AppUtils.fillCommonParams(context, wi.getOtherProps());
        return wi;
    }

    /**
     * URL-less webhook key. If the digest throws, the key becomes the string hash, which is a
     * different key from the digest of the same input.
     */
    private static String buildWebhookKey(String messageKey) {
        try {
            return CryptoHelper.getInstance().digest("rule-webhook:" + messageKey);
        } catch (Exception e) {
            return String.valueOf(("rule-webhook:" + messageKey).hashCode());
        }
    }

    private static String buildRuleWebhookKey(SendWebRequest req) {
        return buildWebhookKeyWithUrl(req.getSmsKey(), req.getTargetUrl());
    }

    /**
     * Per-URL webhook key. The message key and URL are joined with no separator before hashing.
     */
    private static String buildWebhookKeyWithUrl(String messageKey, String targetUrl) {
        try {
            return CryptoHelper.getInstance().digest("rule-webhook:" + messageKey + targetUrl);
        } catch (Exception e) {
            return String.valueOf(("rule-webhook:" + messageKey + targetUrl).hashCode());
        }
    }

    public static String getCustomWebUrl(Context ctx) {
        return SettingsStore.getInstance(ctx).getValue(ctx, "DB_WEB_CUSTOM_URL");
    }

    public static String getUserEmail(Context ctx) {
        return SettingsStore.getInstance(ctx).getValue(ctx, "user.email");
    }

    public static String getWebUserName(Context ctx) {
        return SettingsStore.getInstance(ctx).getValue(ctx, "FWD_WEB_USER_NAME");
    }

    public static String getWebPassword(Context ctx) {
        return SettingsStore.getInstance(ctx).getValue(ctx, "FWD_WEB_USER_PASSWD");
    }

    /**
     * First checks the URL-less key. Then checks one per-URL key for each rule that has webhooks
     * on and a non-blank URL. Any match counts as sent. Errors while reading rules are logged and
     * give false.
     */
    public static boolean isWebhookSent(Context context, String messageKey) {
        if (StatusUtils.isStatusSet(context, StatusType.WEBHOOK, buildWebhookKey(messageKey))) {
            return true;
        }
        try {
            List<Rule> list = RuleDao.getAllRules(context);
            if (list == null) {
                return false;
            }
            for (Rule r : list) {
                if (r == null || !r.isFwdWebhook() || !TextUtils2.isNotBlank(r.getWebhookUrl())) {
                    continue;
                }
                if (StatusUtils.isStatusSet(
                        context,
                        StatusType.WEBHOOK,
                        buildWebhookKeyWithUrl(messageKey, r.getWebhookUrl())
                )) {
                    return true;
                }
            }
        } catch (Exception e) {
            DebugLog.logError("", e);
        }
        return false;
    }

    public static boolean isWebSent(Context ctx, String smsKey) {
        return StatusUtils.isStatusSet(ctx, StatusType.WEB, smsKey);
    }

    /**
     * True once the message is more than 24 hours old (1000 * 3600 * 24 = 86,400,000 ms), measured
     * from its receive time.
     */
    private static boolean isOutdated(SendWebRequest req) {

        return System.currentTimeMillis() - req.getSmsRecvTime() > 1000 * 3600 * 24;
    }

    public static boolean isWebSwitchOn(Context ctx) {
        String str = SettingsStore.getInstance(ctx).getValue(ctx, "FWD_WEB_SWITCH");
        return (str != null && str.equals("true"));
    }

    /**
     * Without a license the stored flag is ignored and this always returns false.
     */
    public static boolean isCustomUrlEnabled(Context context) {
        if (!LicenseUtils.isLicensed(context)) {
            return false;
        }
        String str = SettingsStore.getInstance(context).getValue(context, "DB_WEB_USE_CUSTOM_URL");
        return (str != null && str.equals("true"));

    }

    /**
     * Rule webhooks are tracked under WEBHOOK with a per-URL key. Everything else is tracked under
     * WEB with the raw sms key.
     */
    public static boolean isRequestSent(Context context, SendWebRequest request) {
        if (request.isRuleWebhook()) {
            return StatusUtils.isStatusSet(
                    context,
                    StatusType.WEBHOOK,
                    buildRuleWebhookKey(request)
            );
        }
        return isWebSent(context, request.getSmsKey());

    }

    public static boolean isWebCredentialsSet(Context context) {
        String userName = getWebUserName(context);
        String userPasswd = getWebPassword(context);
        return TextUtils2.isNotBlank(userName) && TextUtils2.isNotBlank(userPasswd);
    }

    /**
     * A rule webhook writes both its per-URL key and the URL-less key, so the first check in
     * isWebhookSent matches it.
     */
    public static void clearSentRecord(Context context, SendWebRequest webRequest) {
        if (webRequest.isRuleWebhook()) {
            StatusUtils.setStatusFlag(
                    context,
                    StatusType.WEBHOOK,
                    buildRuleWebhookKey(webRequest),
                    true
            );
            StatusUtils.setStatusFlag(
                    context,
                    StatusType.WEBHOOK,
                    buildWebhookKey(webRequest.getSmsKey()),
                    true
            );
        } else {
            StatusUtils.setStatusFlag(context, StatusType.WEB, webRequest.getSmsKey(), true);
        }
    }

    public static void removeTodoWeb(Context context, SendWebRequest incomingWebRequest) {
        List<SendWebRequest> webs = null;
        String msgStr = SettingsStore.getInstance(context).getValue(context, "FWD_WEB_TODOS");
        if (msgStr != null) {
            webs = JsonListCodec.sendWebRequestsFromJson(msgStr);
        }

        if (CollectionUtils.isNotEmpty(webs)) {
            boolean changed = false;
            for (Iterator<SendWebRequest> iterator = webs.iterator(); iterator.hasNext(); ) {
                SendWebRequest retriedWebRequest = iterator.next();
                if (retriedWebRequest.equals(incomingWebRequest)) {
                    changed = true;

                    iterator.remove();
                }

            }
            if (changed) {
                String newStr = JsonListCodec.sendWebRequestsToJson(webs);
                SettingsStore.getInstance(context).setValue(context, "FWD_WEB_TODOS", newStr);
            }
        }
    }

    /**
     * Retries each pending web request unless the context is null or there is no network. Entries
     * older than 24 hours are dropped instead of sent. A failing send is logged and the loop moves
     * on.
     */
    public static void retryTodoWeb(Context context, boolean onlyOnce) {
        DebugLog.recordDebugIfEnabled(context, "retrying web...");
        if (context == null || !NetworkUtil.isNetworkConnecting(context)) {
            return;

        }
        List<SendWebRequest> webs = null;
        String msgStr = SettingsStore.getInstance(context).getValue(context, "FWD_WEB_TODOS");
        if (msgStr != null) {
            webs = JsonListCodec.sendWebRequestsFromJson(msgStr);
        }

        if (webs != null && webs.size() > 0) {
            DebugLog.recordDebugIfEnabled(context, "got " + webs.size() + " todo web tasks.");
            // The loop walks the list decoded above. removeTodoWeb decodes and rewrites its own
            // copy of the store, so removal does not disturb this iteration.
            for (SendWebRequest retryWebRequest : webs) {
                if (isOutdated(retryWebRequest)) {
                    removeTodoWeb(context, retryWebRequest);
                    DebugLog.recordDebug(context, "clear outdated web todo task:" + retryWebRequest + " ok.");
                    continue;
                }
                try {
                    DebugLog.recordDebugIfEnabled(context, "retrying web req:" + retryWebRequest);
                    WebSendUtil.sendWeb(context, retryWebRequest, true);

                } catch (Exception e) {
                    DebugLog.logError("", e);
                }
            }
        }
    }


    public static void saveWebSettings(Context context, boolean wifiSwitchOn, boolean forceCustomWeb, String customWebLocation) {
        SettingsStore.getInstance(context).setValue(context, "FWD_WEB_WIFI_SWITCH",
                String.valueOf(wifiSwitchOn));
        SettingsStore.getInstance(context).setValue(context, "DB_WEB_USE_CUSTOM_URL",
                String.valueOf(forceCustomWeb));
        SettingsStore.getInstance(context).setValue(context, "DB_WEB_CUSTOM_URL",
                customWebLocation);
    }


    /**
     * Queues a request for retry. Nothing is queued when retry is off or the request already
     * has a sent record. Duplicates are detected with equals; the list is saved back even when
     * nothing was added.
     */
    public static void addTodoWeb(Context context, SendWebRequest sendWebRequest) {
        if (context == null || !RetrySettings.isRetryOn(context)) {
            return;
        }
        if (isRequestSent(context, sendWebRequest)) {
            return;
        }
        List<SendWebRequest> arr = null;
        String msgStr = SettingsStore.getInstance(context).getValue(context, "FWD_WEB_TODOS");
        List<SendWebRequest> webs = new ArrayList<>();
        if (msgStr != null) {
            arr = JsonListCodec.sendWebRequestsFromJson(msgStr);
            if (arr != null && arr.size() > 0) {
                webs.addAll(arr);
            }

        }
        if (!webs.contains(sendWebRequest)) {

            webs.add(sendWebRequest);
        } else {
            DebugLog.recordDebugIfEnabled(context, "web todo " + sendWebRequest.getBody() + " already added");
        }
        String newMsgStr = JsonListCodec.sendWebRequestsToJson(webs);
        SettingsStore.getInstance(context).setValue(context, "FWD_WEB_TODOS", newMsgStr);
        DebugLog.recordDebugIfEnabled(context, "web todo added, now size " + webs.size());
    }

    public static void sendForwardWeb(Context context, MsgFwdRequest msgFwdRequest) {
        try {
            SendWebRequest wi = new SendWebRequest();
            wi.setDeviceId(App.getDeviceId(context));
            wi.setBody(msgFwdRequest.getContent());
            wi.setSmsId(msgFwdRequest.getKey());
            wi.setSmsRecvTime(msgFwdRequest.getRecvTime());
            wi.setBody(msgFwdRequest.getContent());
            wi.setSmsFrom(msgFwdRequest.getFrom());
            wi.setSmsFromName(msgFwdRequest.getFrom());
            wi.setRealBody(msgFwdRequest.getContent());
            wi.setUserName(getWebUserName(context));
            wi.getOtherProps().put("ruleName", MsgFwdRequest.getTypeDesc(context, msgFwdRequest));
            AppUtils.fillCommonParams(context, wi.getOtherProps());
            WebSendUtil.dispatchSend(context, wi, false, true);

        } catch (Exception e) {
            DebugLog.logError("error when send web." + e.getMessage(), e);
        }
    }

    /**
     * Sends only for the matching app channel and for a rule that has webhooks on and a non-blank
     * URL. Failures are logged, not thrown.
     */
    public static void sendRuleWebhook(Context context, ISMS message, Rule rule) {
        if (!AppUtils.isAppChannelContains(context)) {
            return;
        }
        if (rule == null || !rule.isFwdWebhook() || TextUtils2.isBlank(rule.getWebhookUrl())) {
            return;
        }
        try {
            SendWebRequest wi = buildWebRequest(context, message, rule);
            wi.setRequestType("ruleWebhook");
            // The target URL must be set, because buildRuleWebhookKey reads it to form the
            // sent-record key.
            wi.setTargetUrl(rule.getWebhookUrl());
            WebSendUtil.dispatchSend(context, wi, false, true);
        } catch (Exception e) {
            DebugLog.logError("error when send rule webhook." + e.getMessage(), e);
        }
    }

    public static void sendWeb(Context context, ISMS message, Rule rule) {
        sendWebMessage(context, message, false, true, rule);
    }

    /**
     * A blank body is skipped.
     */
    public static void sendWebMessage(Context context, ISMS message, boolean enforceSend, boolean forceImmediateSend, Rule rule) {
        if (TextUtils2.isBlank(message.getBody())) {
            return;
        }
        // The message must be a MessageIn. This cast is outside the try, so any other ISMS throws
        // to the caller.
        MessageIn messageIn = (MessageIn) message;
        try {
            SendWebRequest wi = buildWebRequest(context, messageIn, rule);
            WebSendUtil.dispatchSend(context, wi, false, enforceSend);
        } catch (Exception e) {
            DebugLog.logError("error when send web." + e.getMessage(), e);
        }
    }

}
