package com.syvotec.wozhuan3.utils;

import android.content.Context;
import android.content.Intent;

import app.text.CollectionUtils;
import app.text.CryptoHelper;
import app.text.StringUtils;
import app.forward.WxSendThread;

import com.google.gson.Gson;
import com.brirodor.base.utils.ContactNameResolver;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.CheckFwdmsgByNetworkService;
import com.syvotec.wozhuan3.common.domain.ILicense;
import com.syvotec.wozhuan3.common.domain.wx.SendWxRequest;
import com.syvotec.wozhuan3.db.RuleDao;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.domain.Rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WxForwardHelper {

    private static void removeAlreadyFwded(Context context) {

        String todoListJson = SettingsStore.getInstance(context).getValue(context, "DB_WX_TODO_REQLIST");
        List<SendWxRequest> listTodo = new ArrayList<>();
        if (TextUtils2.isNotBlank(todoListJson)) {
            listTodo = JsonListCodec.sendWxRequestsFromJson(todoListJson);
        }

        boolean removeFlag = false;
        for (Iterator<SendWxRequest> iter = listTodo.iterator(); iter.hasNext();) {
            SendWxRequest r = iter.next();
            if (isAlreadyFwded(context, r)) {
                DebugLog.recordDebug(context, "found fwded wx req:" + r);
                iter.remove();
                removeFlag = true;
            }
        }

        if (removeFlag) {
            todoListJson = JsonListCodec.sendWxRequestsToJson(listTodo);
            SettingsStore.getInstance(context).setValue(context, "DB_WX_TODO_REQLIST", todoListJson);
        }
    }


    /**
     * Runs only when discard-retry is on. A request is dropped once the time since its first try
     * exceeds the retry limit in hours. For example, with the default limit of 24 the threshold is
     * 86,400,000 ms, so a request first tried 25 hours ago is removed. The long literal keeps the
     * multiplication from overflowing int.
     */
    private static void removeOutOfDateRequests(Context context) {
        // DELETED OUT-OF-DATE Requests
        if (!isDiscardRetry(context) ) {
            return;
        }
        String todoListJson = SettingsStore.getInstance(context).getValue(context, "DB_WX_TODO_REQLIST");
        List<SendWxRequest> listTodo = new ArrayList<>();
        if (TextUtils2.isNotBlank(todoListJson)) {
            listTodo = JsonListCodec.sendWxRequestsFromJson(todoListJson);
        }
        int retryLimit = getRetryLimit(context);
        boolean removeFlag = false;
        for (Iterator<SendWxRequest> iter = listTodo.iterator(); iter.hasNext();) {

            SendWxRequest r = iter.next();
            long lastTime = r.getFirstTryTime();
            // retryLimit is in hours
            if (System.currentTimeMillis() - lastTime > 3600000L * retryLimit) {
                DebugLog.recordDebug(context, "found out of date wx req:" + r);
                iter.remove();
                removeFlag = true;
            }
        }

        if (removeFlag) {
            todoListJson = JsonListCodec.sendWxRequestsToJson(listTodo);
            SettingsStore.getInstance(context).setValue(context, "DB_WX_TODO_REQLIST", todoListJson);
        }
    }


    /**
     * Runs regardless of the retry settings. It measures age from the message's receive time
     * rather than the first try time. The threshold of 129,600,000 ms is 36 × 3600 × 1000.
     */
    private static void removeTooOldRequests(Context context) {
        // DELETED OUT-OF-DATE Requests

        String todoListJson = SettingsStore.getInstance(context).getValue(context, "DB_WX_TODO_REQLIST");
        List<SendWxRequest> listTodo = new ArrayList<>();
        if (TextUtils2.isNotBlank(todoListJson)) {
            listTodo = JsonListCodec.sendWxRequestsFromJson(todoListJson);
        }

        boolean removeFlag = false;
        for (Iterator<SendWxRequest> iter = listTodo.iterator(); iter.hasNext();) {
            SendWxRequest r = iter.next();
            long sendTime = r.getSmsRecvTime();
            // 36 hours
            if (System.currentTimeMillis() - sendTime > 129600000) {
                DebugLog.recordDebug(context, "found too old wx req:" + r);
                iter.remove();
                removeFlag = true;
            }
        }

        if (removeFlag) {
            todoListJson = JsonListCodec.sendWxRequestsToJson(listTodo);
            SettingsStore.getInstance(context).setValue(context, "DB_WX_TODO_REQLIST", todoListJson);
        }
    }

    public static void retryPending(Context context) {
        // The offline check only logs and does not return. Pruning and sending still go ahead, and
        // sendRequest repeats its own online check for each request.
        if (!NetworkUtil.isNetworkConnecting(context)) {
            DebugLog.recordDebugIfEnabled(context, "net offline,retry aborted.");
        }

        // The three prune steps each read and rewrite the stored list themselves. The list is then
        // read again so that only the survivors are resent. sendRequest does not remove entries
        // from the list.
        removeOutOfDateRequests(context);

        removeTooOldRequests(context);

        removeAlreadyFwded(context);

        String todoListJson = SettingsStore.getInstance(context).getValue(context, "DB_WX_TODO_REQLIST");

        if (TextUtils2.isNotBlank(todoListJson)) {
            List<SendWxRequest> listTodo = JsonListCodec.sendWxRequestsFromJson(todoListJson);
            if (CollectionUtils.isNotEmpty(listTodo)) {
                for (SendWxRequest r : listTodo) {
                    sendRequest(context, r);
                }
            }
        }
    }

    /**
     * Serializes a request into the JSON extra passed to the timeout check service.
     */
    private static Gson gson = new Gson();

    /**
     * Booleans are stored as the strings "true" or "false". Readers such as isDiscardRetry treat
     * anything other than "true" as false.
     */
    public static void setDiscardRetry(Context context, boolean newDiscard) {
        SettingsStore.getInstance(context).setValue(context, "DB_WX_DISCARD_RETRY", String.valueOf(newDiscard));
    }

    public static void setCheckTimeout(Context context, boolean newCheck) {
        SettingsStore.getInstance(context).setValue(context, "DB_WX_CHECKTIMEOUT", String.valueOf(newCheck));
    }

    public static void setDiscardRetryLimit(Context context, int limit) {
        SettingsStore.getInstance(context).setValue(context, "DB_WX_DISCARD_RETRY_LIMIT", String.valueOf(limit));
    }

    public static void setSwitch(Context context, boolean newVal) {
        SettingsStore.getInstance(context).setValue(context, "DB_WX_SWITCH", String.valueOf(newVal));
    }

    private static int defaultRetryLimit = 20;
    private static String placeholder = "---";
    private static Object lock = new Object();

    /**
     * Nothing is saved when the request is already forwarded or retries are off. Duplicates are
     * detected with List.contains, so they depend on SendWxRequest.equals. An equal entry that is
     * already stored keeps its original firstTryTime, which removeOutOfDateRequests measures from.
     * The list is rewritten even when nothing was added.
     */
    private static void saveTodoRequest(Context context, SendWxRequest r) {

        if (isAlreadyFwded(context, r)) {
            return;
        }

        if (!RetrySettings.isRetryOn(context)) {
            return ;
        }

        String todoListJson = SettingsStore.getInstance(context).getValue(context, "DB_WX_TODO_REQLIST");
        List<SendWxRequest> listTodo = new ArrayList<>();

        if (TextUtils2.isNotBlank(todoListJson)) {
            listTodo = JsonListCodec.sendWxRequestsFromJson(todoListJson);
        }
        if (!listTodo.contains(r)) {
            r.setFirstTryTime(System.currentTimeMillis());
            listTodo.add(r);
        }

        todoListJson = JsonListCodec.sendWxRequestsToJson(listTodo);

        SettingsStore.getInstance(context).setValue(context, "DB_WX_TODO_REQLIST", todoListJson);

        DebugLog.logInfo("wx toto task saved." + r.getBody());
    }

    public static void forwardSms(Context context, MessageIn smsInfo,
                                  String numbersJson,
                                  boolean doNotSaveToDb,
                                  Rule rule
    ) {

        if (smsInfo == null) {
            return;
        }
        // numbersJson is a JSON array of target identifiers. Each entry becomes its own request.
        String number = numbersJson;
        if (TextUtils2.isBlank(number)) {
            return;
        }

        if (!WxForwardHelper.isWxEnabled(context)) {
            return;
        }

        if (!WxForwardHelper.isWxValid(context)) {
            DebugLog.recordDebug(context, "wx not valid");
            return;
        }

        List<String> toListSet = JsonListCodec.stringListFromJson(numbersJson);
        if (CollectionUtils.isEmpty(toListSet)) {
            return;
        }

        for (String to : toListSet) {

            SendWxRequest r = buildRequest(context, smsInfo, to, rule);

            if (!doNotSaveToDb) {
                saveTodoRequest(context, r);
            }

            sendRequest(context, r);

        }
    }

    /**
     * Unlike forwardSms, every request built here is saved before sending. The targets come from
     * the request's target object, which is dereferenced without a null check.
     */
    public static void forwardFromMsgFwd(Context context, MsgFwdRequest r) {

        if (r == null) {
            return;
        }

        String fwdToWxTargets = r.getTarget().getFwdToWxTargets();

        if (TextUtils2.isBlank(fwdToWxTargets)) {
            return;
        }

        if (!WxForwardHelper.isWxEnabled(context)) {
            return;
        }

        if (!WxForwardHelper.isWxValid(context)) {
            DebugLog.recordDebug(context, "wx not valid");
            return;
        }

        List<String> toListSet = JsonListCodec.stringListFromJson(fwdToWxTargets);
        if (CollectionUtils.isEmpty(toListSet)) {
            return;
        }

        for (String to : toListSet) {

            SendWxRequest r2 = buildMsgFwdRequest(context, r, to);

            saveTodoRequest(context, r2);

            sendRequest(context, r2);

        }
    }

    /**
     * Records under the request key that the fallback forward has run, so that fwdWxByOld does not
     * send it a second time.
     */
    private static void markFwdOld(Context context, SendWxRequest r) {
        SettingsStore.getInstance(context).setMapValue(context, "DB_WX_FWDOLD_MAP", r.getKey(), "true");
    }

    private static void sendRequest(Context context, SendWxRequest r) {

        // isTimeoutCheckEnabled returns false, so this branch never starts the check service.
        if (isTimeoutCheckEnabled(context) && !isAlreadyFwdOld(context, r)) {
            DebugLog.recordDebug(context, "check timeout for wx request:" + r.getSmsKey());
            startCheckService(context, r);
        }

        if (!NetworkUtil.isNetworkConnecting(context)) {
            DebugLog.recordDebugIfEnabled(context,
                    "not online now,fwd wx mi" + r.getSmsKey() + " abort");
            return;
        }

        // run() is invoked directly, so the send executes on the caller's thread and finishes
        // before this method returns.
        new WxSendThread(context, r).run();
    }

    /**
     * Passes the message key, the target, the whole request as JSON, and the type "wx" to the
     * check service.
     */
    private static void startCheckService(Context context, SendWxRequest r) {
        Intent checkTimeoutService = new Intent(context,
                CheckFwdmsgByNetworkService.class);
        checkTimeoutService.putExtra("msgKey", r.getSmsKey());
        checkTimeoutService.putExtra("toAddress", r.getWxNumber());
        checkTimeoutService.putExtra("wxRequestJson", gson.toJson(r));
        checkTimeoutService.putExtra("type", "wx");

        context.startService(checkTimeoutService);
    }

    private static boolean isTimeoutCheckEnabled(Context context) {
        return false;
    }

    /**
     * Waits 60 seconds on a separate thread, then runs the fallback path if the request still is
     * not marked as forwarded. An interrupt only shortens the wait, and the check still runs.
     * Errors are logged with upload instead of being thrown.
     */
    public static void scheduleTimeoutCheck(final Context context,
                                            final SendWxRequest r) {

        Thread thread = new PriorityThread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(60000L);
                } catch (InterruptedException ex) {

                }
                DebugLog.recordDebug(context, "wx fwdmsg timeout checker called "
                        + r.getSmsKey());

                try {
                    fwdByOldRequest(context, r);
                } catch (Exception ex) {
                    DebugLog.logErrorWithUpload(context, "", ex);
                }
            }
        });


        thread.start();
    }

    /**
     * Writes the encrypted smsKey+wxNumber key to both the in-memory map and StatusUtils;
     * isNumberFwded reads that key. If encryption throws, the exception is logged and no flag is
     * written.
     */
    public static void markFwded(Context context, SendWxRequest r) {
        try {

            String key = CryptoHelper.getInstance().encrypt(r.getSmsKey() + r.getWxNumber());
            fwdFlagMap.put(key, true);

            StatusUtils.setStatusFlag(context, StatusType.WX, key, true);
            // the todo pruning and the timeout check read the flag under the request key
            StatusUtils.setStatusFlag(context, StatusType.WX, r.getKey(), true);

        } catch (Exception e) {
            DebugLog.logError("", e);
        }


    }

    /**
     * Mirrors saveTodoRequest: it does nothing when retries are off. It removes the first entry
     * equal to r and saves only if one was removed. All exceptions are swallowed.
     */
    public static void removeTodoRequest(Context context, SendWxRequest r) {
        try {

            if (!RetrySettings.isRetryOn(context)) {
                return ;
            }

            boolean needSave = false;
            String todoListJson = SettingsStore.getInstance(context).getValue(context, "DB_WX_TODO_REQLIST");

            List<SendWxRequest> listTodo = new ArrayList<>();

            if (todoListJson != null) {
                listTodo = JsonListCodec.sendWxRequestsFromJson(todoListJson);
                if (listTodo != null && listTodo.size() > 0) {
                    needSave = listTodo.remove(r);
                }
            }

            if (needSave) {
                String newJson = JsonListCodec.sendWxRequestsToJson(listTodo);
                SettingsStore.getInstance(context).setValue(context, "DB_WX_TODO_REQLIST", newJson);
            }

        } catch (Exception ex) {

        }


    }

    /**
     * Cache that lasts only for the life of the process and maps a key to Boolean true. It is not
     * synchronized. Lookups fall back to StatusUtils when the cache holds no true value.
     */
    private static HashMap fwdFlagMap = new HashMap();

    /**
     * Checks under the encrypted form of key+toAddress, first in the cache and then in
     * StatusUtils. Any exception, including one from encryption, is reported as false.
     */
    public static boolean isNumberFwded(Context context, String key, String toAddress) {
        try {

            String encryptedKey = CryptoHelper.getInstance().encrypt(key + toAddress);

            if (fwdFlagMap.get(encryptedKey) != null && (boolean) fwdFlagMap.get(encryptedKey)) {
                return true;
            }

            return StatusUtils.isStatusSet(context, StatusType.WX,
                    encryptedKey);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Only the exact stored string "true" counts as already handled by the fallback.
     */
    private static boolean isAlreadyFwdOld(Context context, SendWxRequest r) {

        String oldFlag = SettingsStore.getInstance(context).getMapValue(context, "DB_WX_FWDOLD_MAP", r.getKey());
        if (oldFlag == null || !oldFlag.equals("true")) {
            return false;
        }

        return true;
    }

    /**
     * Unlike isNumberFwded, this looks up the plain request key. An exception yields false, so the
     * request is treated as unsent and kept or resent.
     */
    private static boolean isAlreadyFwded(Context context, SendWxRequest r) {
        try {

            String key = r.getKey();
            if (fwdFlagMap.get(key) != null && (boolean) fwdFlagMap.get(key)) {
                return  true;
            }

            return StatusUtils.isStatusSet(context, StatusType.WX,
                    key);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets the encrypted smsKey+number flag for every WeChat number of every rule matching the
     * message. These are the flags isNumberFwded reads. The in-memory cache is not touched, and
     * all errors are swallowed.
     */
    public static void markSmsWxSent(Context context, MessageIn smsInfo) {
        try {
            List<String> toNumbers = getRuleWxNumbers(context, smsInfo);

            if (toNumbers != null) {
                for (String toNumber : toNumbers) {
                    String key = CryptoHelper.getInstance().encrypt(smsInfo.getKey() + toNumber);
                    StatusUtils.setStatusFlag(context, StatusType.WX, key, true);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Writes the same key as setSwitch(context, true).
     */
    public static void enableSwitch(Context context) {
        SettingsStore.getInstance(context).setValue(context, "DB_WX_SWITCH", "true");
    }



    public static boolean isDiscardRetry(Context context) {
        String discardRetry = SettingsStore.getInstance(context).getValue(context, "DB_WX_DISCARD_RETRY");

        return discardRetry!=null&&discardRetry.equals("true");

    }


    public static boolean isTimeoutCheckActive(Context context) {
        return isTimeoutCheckEnabled(context);
    }


    /**
     * The fallback runs only while the request is still unmarked. The else branch covers requests
     * already marked as forwarded.
     */
    private static void fwdByOldRequest(Context context, SendWxRequest r) {
        if (r == null) {
            return;
        }

        if (!isAlreadyFwded(context, r)) {
            DebugLog.logInfo("found timeout fwdByWxRequest:" + r);
            fwdWxByOld(context, r);
            DebugLog.recordDebug(context, "fwd wx by old ok:" + r + ",and local state clear");
        } else {
            DebugLog.recordDebug(context, "fwdwxReqeust " + r.getSmsKey()
                    + " is not timeout yet.");
        }
    }

    /**
     * Rebuilds a MessageIn from the request so that SmsForwarder2 can check whether the message
     * already reached this target. It then forwards the request's formatted body, not its raw
     * body, through RuleForwarder. markFwdOld runs last, so a forward that throws is not recorded
     * as done.
     */
    private static void fwdWxByOld(Context context, SendWxRequest r) {

        if (isAlreadyFwdOld(context, r)) {
            DebugLog.recordDebug(context, "already fwd wx by old " + r.getKey());
            return;
        }

        MessageIn info = new MessageIn();

        info.setBody(r.getRealBody());
        info.setMessageId(r.getSmsKey());
        info.setRecvDate(r.getSmsRecvTime());
        info.setFromAddress(r.getSmsFrom());
        info.setKey(r.getSmsKey());

        if (SmsForwarder2.isAlreadyForwarded(context, info, r.getWxNumber())) {
            DebugLog.recordDebug(context, "wx old sms fwd abort, because already fwded.");
            return;
        }

        RuleForwarder.forwardRawSms(
                r.getSmsFrom(),
                r.getWxNumber(),
                r.getBody(),
                r.getSmsKey(),
                context,
                true, null);

        markFwdOld(context, r);
    }

    public static List<String> getTargetNumbers(
            Context context, MessageIn messageIn) {

        List<String> listString = getWxNumbers(context);
        if (CollectionUtils.isEmpty(listString)) {
            return null;
        }

        // The list is cut only when it exceeds the license limit. For example, with a limit of 3
        // and 5 numbers, a valid license keeps the first 3 and an invalid one keeps only the
        // first. With 2 numbers, both are kept whatever the license state.
        if (listString.size() > LicenseUtils.getWxNumberLimit(context)) {
            if (LicenseUtils.isLicenseValid(context)) {
                    listString = new ArrayList<>(listString.subList(0, LicenseUtils.getWxNumberLimit(context)));
            } else {
                listString = new ArrayList<>(listString.subList(0, 1));
            }
        }

        List<String> listResult = new ArrayList<>();

        // Numbers not yet forwarded for this message are skipped. Each remaining number is shown
        // by its contact name when one resolves. The method returns null when no numbers are
        // configured.
        for (String data : listString) {
            // 检测是否已经成功发送了？
            if (!isNumberFwded(context, messageIn.getKey(), data)) {
                continue;
            }
            String toName = ContactNameResolver.getContactName(context, data);
            if (TextUtils2.isNotBlank(toName)) {
                listResult.add(toName);
            } else {
                listResult.add(data);
            }
        }

        return listResult;
    }

    public static String getTargetNumbersString(
            Context context, MessageIn messageIn) {
        // Joins the targets with commas and no spaces, so ["Alice","123"] becomes "Alice,123".
        // Both null and empty give "".
        List<String> targetNumbers = getTargetNumbers(context, messageIn);
        if (CollectionUtils.isEmpty(targetNumbers)) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < targetNumbers.size(); i++) {
            buffer.append(targetNumbers.get(i));
            if (i < targetNumbers.size() - 1) {
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    public static int getRetryLimit(Context context) {
        // DB_WX_DISCARD_RETRY_LIMIT
        String retryLimit = SettingsStore.getInstance(context).getValue(context, "DB_WX_DISCARD_RETRY_LIMIT");
        // Returns 24 when the value is unset. A stored non-numeric value makes Integer.parseInt
        // throw.
        if (StringUtils.isEmpty(retryLimit)) {
            return 24;
        }

        return Integer.parseInt(retryLimit);
    }

    /**
     * Fills the given map in place, or a new one if it is null, and returns it. ruleName is added
     * only when a rule is supplied.
     */
    private static Map buildOtherProps(Context context, Map extMap, Rule rule) {

        if (extMap == null) {
            extMap = new HashMap();
        }

        extMap.put("userName", WebForwarder.getWebUserName(context));
        extMap.put("extraCount", String.valueOf(getExtraCount(context)));

        extMap.put("wxfw", "true");
        AppUtils.fillCommonParams(context, extMap);

        if (rule != null) {
            extMap.put("ruleName", rule.getDescription());
        }
        return extMap;
    }

    private static SendWxRequest buildRequest(Context context, MessageIn smsInfo,
                                              String number,
                                              Rule rule) {
        SendWxRequest r = new SendWxRequest();

        DateUtils.formatDateTime(context, smsInfo.getRecvDate());
        String body = smsInfo.getBody();

        // The forwarded body is the formatted content built from the text, sender, time, SIM slot
        // and rule. The unformatted text is kept separately as realBody for fallback checks.
        String content = SmsForwarder2.buildForwardContent(context,
                body,
                smsInfo.getFromAddress(),
                smsInfo.getRecvDate(),
                smsInfo.getSimcardSlotIndex(),
                rule);
        // 将body替换，把smsFrom加进去

        r.setBody(content);
        r.setRealBody(smsInfo.getBody());
        r.setSmsRecvTime(smsInfo.getRecvDate());
        r.setSmsKey(smsInfo.getKey());
        r.setDeviceId(App.getDeviceId(context));
        r.setSmsFrom(smsInfo.getFromAddress());
        r.setSmsFromName(ContactNameResolver.getContactName(context, smsInfo.getFromAddress()));
        r.setWxNumber(number);

        r.setOtherProps(buildOtherProps(context, r.getOtherProps(), rule));

        return r;
    }

    private static SendWxRequest buildMsgFwdRequest(Context context,
                                                    MsgFwdRequest r,
                                                    String number) {
        SendWxRequest r2 = new SendWxRequest();

        DateUtils.formatDateTime(context, r.getRecvTime());

        // A slot of -1 and no rule are passed. The last flag is true only for type 0.
        String content = SmsForwarder2.buildForwardContentFull(context,
                r.getContent(),
                r.getFrom(),
                r.getRecvTime(),
                -1,
                null,
                r.getType() == 0);

        r2.setBody(content);
        r2.setRealBody(r.getContent());
        // 针对messagefwd，这里的smsKey就是messageFwd的key
        r2.setSmsKey(r.getKey());
        r2.setSmsRecvTime(r.getRecvTime());
        r2.setDeviceId(App.getDeviceId(context));
        r2.setSmsFrom(r.getFrom());
        r2.setSmsFromName(ContactNameResolver.getContactName(context, r.getFrom()));
        r2.setWxNumber(number);

        r2.setOtherProps(buildOtherProps(context, r2.getOtherProps(), null));

        // Since no rule was passed to buildOtherProps, ruleName is set here to the request type's
        // description.
        r2.getOtherProps().put("ruleName",
                MsgFwdRequest.getTypeDesc(context, r));

        return r2;
    }

    /**
     * Returns -1 when the value is unset and clamps negative values to 0; for example, "-5"
     * becomes 0. A non-numeric value makes parseInt throw.
     */
    public static int getExtraRdays(Context context) {
        String extraRdays = SettingsStore.getInstance(context).getValue( context, "DB_WX_EXTRA_RDAYS");
        // 默认情况
        if (!StringUtils.isNotEmpty(extraRdays)) {
            return -1;
        }else {

            int result = Integer.parseInt(extraRdays);
            if (result<0) {
                result = 0;
            }
            return result;

        }
    }

    public static boolean isExtraRdaysNearLimit(Context context) {
        int rDays = getExtraRdays(context);
        if (rDays < 0) {
            return false;
        }

        // True for 0 through 14 remaining days. For example, 14 gives true and 15 gives false, and
        // an unset value gives false through the -1 check.
        return (rDays-15) < 0;
    }

    /**
     * Returns null, not an empty list, when nothing is stored.
     */
    public static List getWxNumbers(Context context) {

        List<String> currentNumberList;
        String json = SettingsStore.getInstance(context).getValue( context, "DB_WX_NUMBERS");

        if (TextUtils2.isNotBlank(json)) {
            currentNumberList = JsonListCodec.stringListFromJson(json);
        } else {
            return null;
        }

        return currentNumberList;
    }


    /**
     * Counts the distinct numbers in the proposed list plus those of every enabled WeChat rule
     * other than the one with userRuleMD5. If userRuleMD5 is blank, every enabled rule is counted.
     * Reaching the limit exactly is allowed. For example, with a limit of 3, the proposed list
     * [a,b] plus another rule's [b,c] gives {a,b,c}, which passes; adding d fails.
     */
    public static boolean hasNumberQuotaLeft(Context context, String userNumbersJson,
                                             String userRuleMD5
    ) {

        List<String> userNumberList = new ArrayList<>();

        if (TextUtils2.isNotBlank(userNumbersJson)) {
            userNumberList = JsonListCodec.stringListFromJson(userNumbersJson);
        }


        List<Rule> ruleList = RuleDao.getAllRules(context);

        Set<String> results = new HashSet<>();

        results.addAll(userNumberList);

        if (CollectionUtils.isNotEmpty(ruleList)) {
            for (Rule rule : ruleList) {
                // 找出所有正在使用（未失效的规则），不需要包括其中一个指定的
                // 如果两条规则有相同的指令，也视为有效，不包括本身，（比如修改同一个规则的转发地址，不应计入），但需要认为有效。
                if (rule.isEnable() && rule.isFwdWx() && (
                        !TextUtils2.isNotBlank(userRuleMD5) ||
                                !userRuleMD5.equals(rule.getRuleMD5())
                )) {
                    List<String> list = JsonListCodec.stringListFromJson(rule.getFwdWxNumbersJson());
                    if (CollectionUtils.isNotEmpty(list)) {
                        results.addAll(list);
                    }
                }
            }
        }

        if (results.size() > LicenseUtils.getWxNumberLimit(context)) {
            return false;
        }

        // 上限过了没？
        return true;

    }


    private static List<String> getRuleWxNumbers(Context context, final MessageIn mSmsInfo) {

        List<String> newList = new ArrayList<>();

        // The matcher is created once, with the first context passed in, and then shared by all
        // later calls. Numbers repeated across rules are not de-duplicated.
        if (ruleFilter == null) {
            ruleFilter = new EmailRuleMatcher(context);
        }

        List<Rule> matchList = ruleFilter.matchRules(mSmsInfo);

        if (matchList == null || matchList.size() == 0) {
            return newList;
        }

        for (Rule rule : matchList) {
            if (rule.isFwdWx() && rule.getFwdWxNumbersJson() != null) {
                newList.addAll(JsonListCodec.stringListFromJson(rule.getFwdWxNumbersJson()));
            }
        }
        return newList;
    }

    private static EmailRuleMatcher ruleFilter = null;

    public static int getExtraCount(Context context) {

        ILicense license = LicenseUtils.getLicense(context);
        // The base is 3 for license type 4 and 1 otherwise, and the stored extra count is added to
        // it. For example, a stored "2" with type 4 gives 5. An unparseable value falls back to
        // the base alone.
        int defaultCount = (license != null && (license.getType() == 4)) ? 3:1;

        // 当前有没有额外加的

        String wxExtraCountStr = SettingsStore.getInstance(context).getValue(context, "DB_WX_EXTRA_COUNT");
        if (!StringUtils.isNotEmpty(wxExtraCountStr)) {
            wxExtraCountStr = "0";
        }
        try {
            return Integer.parseInt(wxExtraCountStr) + defaultCount;
        } catch (Exception ex) {}

        return defaultCount;
    }

    /**
     * Always returns true, so the enabled check in the forward methods never stops them.
     */
    public static boolean isWxEnabled(Context context) {
        return true;
    }

    /**
     * Always returns true, so the "wx not valid" branches are never taken.
     */
    public static boolean isWxValid(Context context) {
        return true;
    }

}
