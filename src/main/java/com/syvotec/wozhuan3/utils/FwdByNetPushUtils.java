/*
 * Forwards messages over the network push channel as one SendNetRequest per target and keeps retry
 * state in SettingsStore. fwdMessageToNet and fwdNetRequest build requests, may persist them as a
 * JSON to-do list under DB_FWD_BYNETPUSH_TODOTASKS, and hand them to sendNetRequest.
 * sendNetRequest may start CheckFwdmsgByNetworkService for a timeout check and then runs
 * NetSendTask on the calling thread. Delivery state lives in StatusUtils under StatusType.NET, and
 * an in-progress map lives under DB_FWD_NET_SENDING_STATEMAP. retryTodoNet prunes the to-do list
 * by age and sent state, then resends what remains.
 */
package com.syvotec.wozhuan3.utils;

import android.content.Context;
import android.content.Intent;

import app.forward.NetSendTask;
import app.text.CollectionUtils;
import app.text.CryptoHelper;
import app.text.StringUtils;
import com.google.gson.Gson;
import com.brirodor.base.utils.ContactNameResolver;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.CheckFwdmsgByNetworkService;
import com.syvotec.wozhuan3.common.domain.SendNetRequest;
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

public class FwdByNetPushUtils {

    /**
     * Created on first use in getFwdNetNumbersByRules with that call's context, then reused by
     * every later call.
     */
    private static EmailRuleMatcher ruleMatcher;
    /**
     * Serializes the whole request into the timeout-check Intent.
     */
    private static Gson gson = new Gson();
    private static int defaultRetryLimit = 20;
    private static String separator = "---";
    /**
     * Held by fwdNetRequest around each request's sending check, save, send and flag cleanup.
     */
    private static Object lock = new Object();

    /**
     * Each value is stored as its string form. isTimeoutCheckOn and isRetryDiscard treat only the
     * exact string true as on, and getRetryLimit parses the limit back with Integer.parseInt.
     */
    public static void saveSettings(Context context, boolean fwdByNetChecked, boolean fwdByNetCheckTimeout, boolean retryDiscard, int retryLimit) {
        SettingsStore.getInstance(context).putValue(context, "FWD_BY_NET_SWITCH", String.valueOf(fwdByNetChecked));
        SettingsStore.getInstance(context).putValue(context, "DB_FWD_NETPUSH_CHECKTIMEOUT", String.valueOf(fwdByNetCheckTimeout));

        SettingsStore.getInstance(context).putValue(context, "DB_NETPUSH_DISCARD_RETRY", String.valueOf(retryDiscard));
        SettingsStore.getInstance(context).putValue(context, "DB_NETPUSH_DISCARD_RETRY_LIMIT", String.valueOf(retryLimit));
    }

    /**
     * Does nothing unless retry is on, so with retry off a failed send is not kept. Duplicates are
     * found with list.contains, so SendNetRequest.equals decides. A newly added request gets its
     * firstTryTime, from which the retry prunes its age.
     */
    private static void saveTodoNetRequest(Context context, SendNetRequest snr) {
        if (!RetrySettings.isRetryOn(context)) return;

        // Requests already flagged as forwarded are not stored.
        if (!isNetFwded(context, snr)) {
            // start saving net todo task
            DebugLog.recordDebugIfEnabled(context, "start saving net todo task " + snr.getBody());
            String value = SettingsStore.getInstance(context).getValue(context, "DB_FWD_BYNETPUSH_TODOTASKS");
            List<SendNetRequest> list = new ArrayList<SendNetRequest>();
            if (StringUtils.isNotBlank(value)) {
                list = JsonListCodec.sendNetRequestsFromJson(value);
            }
            boolean exists = list.contains(snr);
            if (!exists) {
                snr.setFirstTryTime(System.currentTimeMillis());
                list.add(snr);
            }

            // The list is written back even when the request was already present.
            SettingsStore.getInstance(context).putValue(context, "DB_FWD_BYNETPUSH_TODOTASKS", JsonListCodec.sendNetRequestsToJson(list));
            DebugLog.recordDebugIfEnabled(context, "save ok net todo task " + snr.getBody() + ",size:" + list.size());
        }
    }

    /**
     * The whole targets string becomes a single target and is not split here. With noSave false
     * the request is stored before the send, so a failed send can be retried later by
     * retryTodoNet.
     */
    public static void fwdMessageToNet(Context context, MessageIn mi, String targets, boolean noSave, Rule rule) {
        if (mi == null) return;
        if (StringUtils.isBlank(targets)) return;
        if (!canFwdByNet(context)) return;
        List<String> targetNumberList = new ArrayList<>();
        targetNumberList.add(targets);
        if (CollectionUtils.isEmpty(targetNumberList)) {
            DebugLog.recordDebug(context, "warning:no targets to send netpush request:" + targets);
            return;
        }
        for (String target : targetNumberList) {
            SendNetRequest snr = buildNetRequest(context, mi, target, rule);
            if (!noSave) {
                saveTodoNetRequest(context, snr);
            }
            sendNetRequest(context, snr);
        }
    }

    /**
     * Each request is handled under the static lock. A request already flagged as sending is
     * skipped. Otherwise it is saved, flagged, sent unless already forwarded, and unflagged in
     * finally, so an exception during the send still clears the flag.
     */
    public static void fwdNetRequest(Context context, MsgFwdRequest mfr) {
        if (mfr == null) return;
        List<SendNetRequest> reqs = buildNetRequests(context, mfr);
        for (SendNetRequest snr : reqs) {
            synchronized (lock) {
                if (isSending(context, snr)) {
                    DebugLog.recordDebugIfEnabled(context, "snr is sending to netpush:" + snr.getKey());
                    continue;
                }
                // save todo
                saveTodoNetRequest(context, snr);
                markSending(context, snr);
                try {
                    if (isNetFwded(context, snr)) {
                        DebugLog.recordDebugIfEnabled(context, "req " + snr.getKey() + " netpush already fwded");
                    } else {
                        // real send
                        DebugLog.recordDebug(context, "start real fwd snr to netpush:" + snr.getTargetNumber());
                        sendNetRequest(context, snr);
                    }
                } finally {
                    clearSending(context, snr);
                }
            }
        }
    }

    /**
     * Stores true under the request key in the map that isSending reads. Errors are ignored, so a
     * failed write just leaves the request unflagged.
     */
    private static void markSending(Context context, SendNetRequest snr) {
        try {
            String smsKey = snr.getKey();
            SettingsStore.getInstance(context).putMapValue(context, "DB_FWD_NET_SENDING_STATEMAP", smsKey, "true");
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Passes the message key, the target and the request as JSON to the service, tagged with type
     * netpush.
     */
    private static void startTimeoutCheck(Context context, SendNetRequest snr) {
        Intent intent = new Intent(context, CheckFwdmsgByNetworkService.class);
        intent.putExtra("msgKey", snr.getSmsKey());
        intent.putExtra("toAddress", snr.getTargetNumber());
        intent.putExtra("netpushRequestJson", gson.toJson(snr));
        intent.putExtra("type", "netpush");
        context.startService(intent);
    }

    /**
     * Sets the NET flag for the hash of message key plus target, the same key isNetFwdedTo reads.
     * Errors are logged.
     */
    public static void clearNetRecord(Context ctx, SendNetRequest snr) {
        try {
            String mKeyHash = CryptoHelper.getInstance().hash(snr.getSmsKey() + snr.getTargetNumber());
            StatusUtils.setStatusFlag(ctx, StatusType.NET, mKeyHash, true);
        } catch (Exception e) {
            DebugLog.logError("", e);
        }
    }


    /**
     * Returns early when retry is off, matching saveTodoNetRequest, which stores nothing in that
     * case. Removal uses SendNetRequest.equals, and the store is rewritten only on a match.
     */
    public static void removeTodoNet(Context context, SendNetRequest sr) {
        try {
            if (!RetrySettings.isRetryOn(context)) return;
            //移除mi
            String json = SettingsStore.getInstance(context).getValue(context, "DB_FWD_BYNETPUSH_TODOTASKS");
            List<SendNetRequest> requestList = new ArrayList<>();
            boolean removed = false;
            if (json != null) {
                requestList = JsonListCodec.sendNetRequestsFromJson(json);
                if (requestList != null && requestList.size() > 0) {
                    removed = requestList.remove(sr);
                }
            }
            if (removed) {
                String value = JsonListCodec.sendNetRequestsToJson(requestList);
                SettingsStore.getInstance(context).putValue(context, "DB_FWD_BYNETPUSH_TODOTASKS", value);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Collects the targets of every matched rule that forwards by net and sets the NET flag for
     * hash(key + target) on each. getNetTargets later reads these flags through isNetFwdedTo.
     */
    public static void recordNetFwd(Context context, MessageIn mi) {
        List<String> target = getFwdNetNumbersByRules(context, mi);
        if (CollectionUtils.isEmpty(target)) {
            return;
        }
        for (String numberToFwd : target) {
            try {
                String mKeyHash = CryptoHelper.getInstance().hash(mi.getKey() + numberToFwd);
                StatusUtils.setStatusFlag(context, StatusType.NET, mKeyHash, true);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public static void clearSending(Context context, SendNetRequest sr) {
        try {
            String smsKey = sr.getKey();
            SettingsStore.getInstance(context).removeMapValue(context, "DB_FWD_NET_SENDING_STATEMAP", smsKey);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Returns null when no numbers are configured. Otherwise it returns only the numbers already
     * flagged as forwarded for this message, each replaced by its contact name when one resolves.
     */
    public static List getNetTargets(Context context, MessageIn mi) {
        List<String> nets = getNetNumbers(context);
        if (CollectionUtils.isEmpty(nets)) return null;
        List<String> fwdNets = new ArrayList<>();
        for (String net : nets) {
            if (isNetFwdedTo(context, mi.getKey(), net)) {
                String fromName = ContactNameResolver.resolveName(context, net);
                if (StringUtils.isNotBlank(fromName)) {
                    fwdNets.add(fromName);
                } else {
                    fwdNets.add(net);
                }
            }

        }
        return fwdNets;
    }

    /**
     * Joins with commas and no trailing separator; for example [A, B] gives "A,B". Null or empty
     * targets give an empty string.
     */
    public static String getNetTargetsJoined(Context context, MessageIn mi) {
        List<String> targets = getNetTargets(context, mi);
        if (CollectionUtils.isEmpty(targets)) return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < targets.size(); ++i) {
            sb.append(targets.get(i));
            if (i < targets.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * A blank setting means 24. A non-numeric stored value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static int getRetryLimit(Context context) {
        String value = SettingsStore.getInstance(context).getValue(context, "DB_NETPUSH_DISCARD_RETRY_LIMIT");
        if (StringUtils.isBlank(value)) return 24;
        else return Integer.parseInt(value);
    }

    /**
     * Returns null when the setting is blank, otherwise the decoded JSON string list.
     */
    public static List getNetNumbers(Context context) {
        String numbersJson = SettingsStore.getInstance(context).getValue(context, "DB_NET_NUMBERS");
        if (StringUtils.isNotBlank(numbersJson)) {
            return JsonListCodec.stringListFromJson(numbersJson);
        }
        return null;
    }

    public static String getNetNumbersRaw(Context context) {
        return SettingsStore.getInstance(context).getValue(context, "DB_NET_NUMBERS");
    }

    /**
     * Numbers from every matching net rule are appended in order, duplicates included. The result
     * is an empty list, not null, when nothing matches.
     */
    private static List getFwdNetNumbersByRules(Context context, MessageIn mi) {
        List<String> numberToFwd = new ArrayList<>();
        if (ruleMatcher == null) {
            ruleMatcher = new EmailRuleMatcher(context);
        }
        List<Rule> ruleList = ruleMatcher.matchRules(mi);
        if (ruleList == null || ruleList.size() == 0) {
            return numberToFwd;
        }
        for (Rule rule : ruleList) {
            if (rule.isFwdByNet()) {
                String fwdToNetTargetsJson = rule.getFwdByNetNumberJson();
                List<String> rawNumberList = parseNumbers(fwdToNetTargetsJson);
                if (rawNumberList != null) {
                    numberToFwd.addAll(rawNumberList);
                }
            }
        }
        return numberToFwd;
    }

    private static SendNetRequest buildNetRequest(Context context, MessageIn mi, String targetNumber, Rule rule) {
        SendNetRequest sr = new SendNetRequest();
        // Formatted by SmsForwarder2 with the given rule, which is null for requests built from a
        // MsgFwdRequest.
        final String messageContent = SmsForwarder2.buildForwardContentFull(context, mi.getBody(), mi.getFromAddress(), mi.getRecvDate(), mi.getSimcardSlotIndex(), rule, mi.isNotif());
        sr.setBody(messageContent);
        // body holds the formatted forward text, while realBody keeps the raw message body.
        sr.setRealBody(mi.getBody());
        sr.setSmsKey(mi.getKey());
        sr.setSmsRecvTime(System.currentTimeMillis());
        sr.setDeviceId(App.getDeviceId(context));
        sr.setSmsFrom(mi.getFromAddress());
        sr.setSmsFromName(ContactNameResolver.resolveName(context, mi.getFromAddress()));
        sr.setTargetNumber(targetNumber);
        sr.setSmsRecvTime(mi.getRecvDate());
        // Reuses the request's own props map when it has one, so fillCommonParams below writes into the
        // map that was set.
        Map<String, String> opMap = buildOtherProps(context, sr.getOtherProps(), rule);
        sr.setOtherProps(opMap);
        AppUtils.fillCommonParams(context, sr.getOtherProps());
        return sr;
    }

    /**
     * Uses the given map when it is non-null, else a new HashMap. It adds userName, and ruleName
     * when a rule is given.
     */
    private static Map buildOtherProps(Context context, Map orgOp, Rule rule) {
        Map opMap = orgOp != null ? orgOp : new HashMap();
        opMap.put("userName", WebForwarder.getWebUserName(context));
        if (rule != null) {
            opMap.put("ruleName", rule.getDescription());
        }
        return opMap;
    }

    /**
     * Builds one request per target in the JSON list from the request's target settings. Each
     * request is built without a rule.
     */
    private static List<SendNetRequest> buildNetRequests(Context context, final MsgFwdRequest mfr) {
        final List<String> targetNumberList = JsonListCodec.stringListFromJson(mfr.getTarget().getFwdToNetTargets());
        List<SendNetRequest> result = new ArrayList<SendNetRequest>();
        for (String target : targetNumberList) {
            // Adapts the request to MessageIn; request type 0 counts as a notification.
            SendNetRequest snr = buildNetRequest(context, new MessageIn() {
                @Override
                public String getKey() {
                    return mfr.getKey();
                }

                @Override
                public String getFromAddress() {
                    return mfr.getFrom();
                }

                @Override
                public String getBody() {
                    return mfr.getContent();
                }

                @Override
                public long getRecvDate() {
                    return mfr.getRecvTime();
                }

                @Override
                public boolean isNotif() {
                    return mfr.getType() == 0;
                }
            }, target, null);
            // Set after building because buildOtherProps saw no rule and left ruleName unset.
            snr.getOtherProps().put("ruleName", MsgFwdRequest.getTypeDesc(context, mfr));
            result.add(snr);
        }
        return result;
    }

    public static boolean isRetryDiscard(Context context) {
        String value = SettingsStore.getInstance(context).getValue(context, "DB_NETPUSH_DISCARD_RETRY");
        return (value != null && value.equals("true"));
    }

    /**
     * Requests marked true in DB_NETPUSH_FWDOLD_MAP under their key skip the timeout check in
     * sendNetRequest.
     */
    private static boolean isFwdOld(Context context, SendNetRequest sr) {
        String value = SettingsStore.getInstance(context).getMapValue(context, "DB_NETPUSH_FWDOLD_MAP", sr.getKey());
        return (value != null && value.equals("true"));
    }


    public static boolean isTimeoutCheckOn(Context context) {
        String value = SettingsStore.getInstance(context).getValue(context, "DB_FWD_NETPUSH_CHECKTIMEOUT");
        return (value != null && value.equals("true"));
    }

    /**
     * Reads the NET flag stored under the request key itself, with no hashing. Any exception
     * yields false.
     */
    public static boolean isNetFwded(Context ctx, SendNetRequest snr) {
        try {
            String mKeyHash = snr.getKey();
            return StatusUtils.isStatusSet(ctx, StatusType.NET, mKeyHash);
        } catch (Exception e) {
            // ignore
        }
        return false;
    }


    /**
     * Hashes message key plus target, the same key that recordNetFwd and clearNetRecord set.
     */
    public static boolean isNetFwdedTo(Context ctx, String smsKey, String target) {
        try {
            String mKeyHash = CryptoHelper.getInstance().hash(smsKey + target);
            return StatusUtils.isStatusSet(ctx, StatusType.NET, mKeyHash);
        } catch (Exception e) {
            // ignore
        }
        return false;
    }


    /**
     * True only when the sending map holds the exact string true for this key. Errors give false.
     */
    private static boolean isSending(Context context, SendNetRequest snr) {
        try {
            String smsKey = snr.getKey();
            String value = SettingsStore.getInstance(context).getMapValue(context, "DB_FWD_NET_SENDING_STATEMAP", smsKey);
            return value != null && value.equals("true");
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    public static boolean canFwdByNet(Context context) {
        return true;
    }

    // rules whose MD5 equals ruleMd5 are left out of the count
    public static boolean checkNumberLimit(Context context, String netNumbersJson, String ruleMd5) {
        List<String> numbers = new ArrayList<>();
        List<String> numbersToFwd = TextUtils2.isNotBlank(netNumbersJson) ? JsonListCodec.stringListFromJson(netNumbersJson) : numbers;
        List<Rule> ruleList = RuleDao.getAll(context);
        // 得到所有开着的规则
        Set<String> netNumbers = new HashSet<>();
        netNumbers.addAll(numbersToFwd);
        if (CollectionUtils.isNotEmpty(ruleList)) {
            for (Rule rule : ruleList) {
                if (!rule.isEnable()) continue;
                if (!rule.isFwdByNet()) continue;
                if (StringUtils.isNotBlank(ruleMd5)) {
                    if (ruleMd5.equals(rule.getRuleMD5())) {
                        continue;
                    }
                }
                List numbers2 = JsonListCodec.stringListFromJson(rule.getFwdByNetNumberJson());
                if (CollectionUtils.isNotEmpty(numbers2)) {
                    netNumbers.addAll(numbers2);
                }
            }
        }
        return netNumbers.size() <= LicenseUtils.getNetNumberLimit(context);
    }

    public static void enableFwdByNet(Context context) {
        SettingsStore.getInstance(context).putValue(context, "FWD_BY_NET_SWITCH", String.valueOf(true));
    }

    public static List<String> parseNumbers(String fwdByNetNumbers) {
        // Blank input gives null rather than an empty list, and getFwdNetNumbersByRules checks for
        // that null.
        if (StringUtils.isBlank(fwdByNetNumbers)) return null;
        return JsonListCodec.stringListFromJson(fwdByNetNumbers);
    }

    /**
     * The timeout check starts before the online test, so it is scheduled even when the send is
     * skipped offline. NetSendTask runs on the calling thread through run().
     */
    private static void sendNetRequest(Context context, SendNetRequest snr) {
        if (isTimeoutCheckOn(context)) {
            // Requests marked in the fwd-old map never get a timeout check.
            if (!isFwdOld(context, snr)) {
                DebugLog.recordDebug(context, "check timeout for netpush request:" + snr.getSmsKey());
                startTimeoutCheck(context, snr);
            }
        }
        if (!NetworkUtil.isNetworkConnecting(context)) {
            DebugLog.recordDebugIfEnabled(context, "not online now,fwd netpush mi" + snr.getSmsKey() + " abort");
            return;
        }
        NetSendTask thread = new NetSendTask(context, snr);
        thread.run();
    }

    /**
     * Drops every stored request whose NET flag under its own key is set. It writes back only when
     * one was dropped.
     */
    private static void removeFwdedTodo(Context context) {
        String value = SettingsStore.getInstance(context).getValue(context, "DB_FWD_BYNETPUSH_TODOTASKS");
        List<SendNetRequest> list = new ArrayList<SendNetRequest>();
        if (StringUtils.isNotBlank(value)) {
            list = JsonListCodec.sendNetRequestsFromJson(value);
        }
        boolean f = false;
        Iterator<SendNetRequest> iterator = list.iterator();
        while (iterator.hasNext()) {
            SendNetRequest req = iterator.next();
            if (isNetFwded(context, req)) {
                DebugLog.recordDebug(context, "found fwded netpush req:" + req);
                iterator.remove();
                f = true;
            }
        }
        if (f) {
            SettingsStore.getInstance(context).putValue(context, "DB_FWD_BYNETPUSH_TODOTASKS", JsonListCodec.sendNetRequestsToJson(list));
        }
    }

    /**
     * Active only when the discard setting is on. A request is dropped once its age since
     * firstTryTime exceeds limit hours; for example limit 24 gives a cutoff of 86,400,000 ms.
     */
    private static void removeOutdatedTodo(Context context) {
        if (!FwdByNetPushUtils.isRetryDiscard(context)) return;
        String value = SettingsStore.getInstance(context).getValue(context, "DB_FWD_BYNETPUSH_TODOTASKS");
        List<SendNetRequest> list = new ArrayList<SendNetRequest>();
        if (StringUtils.isNotBlank(value)) {
            list = JsonListCodec.sendNetRequestsFromJson(value);
        }
        boolean f = false;
        int limit = getRetryLimit(context);
        Iterator<SendNetRequest> iterator = list.iterator();
        while (iterator.hasNext()) {
            SendNetRequest req = iterator.next();
            long firstTryTime = req.getFirstTryTime();
            long now = System.currentTimeMillis();
            long timeDiff = now - firstTryTime;
            if (timeDiff > 3600 * 1000L * limit) {
                // discard it
                DebugLog.recordDebug(context, "found out of date netpush req:" + req);
                iterator.remove();
                f = true;
            }
        }
        if (f) {
            SettingsStore.getInstance(context).putValue(context, "DB_FWD_BYNETPUSH_TODOTASKS", JsonListCodec.sendNetRequestsToJson(list));
        }
    }

    private static void removeExpiredTodo(Context context) {
        // drop todo tasks older than two days
        String value = SettingsStore.getInstance(context).getValue(context, "DB_FWD_BYNETPUSH_TODOTASKS");
        List<SendNetRequest> list = new ArrayList<SendNetRequest>();
        if (StringUtils.isNotBlank(value)) {
            list = JsonListCodec.sendNetRequestsFromJson(value);
        }
        boolean f = false;
        Iterator<SendNetRequest> iterator = list.iterator();
        while (iterator.hasNext()) {
            SendNetRequest req = iterator.next();
            long firstTryTime = req.getFirstTryTime();
            long now = System.currentTimeMillis();
            long timeDiff = now - firstTryTime;
            // The cutoff is 172,800,000 ms from firstTryTime. Unlike removeOutdatedTodo, this
            // check does not depend on the discard setting.
            if (timeDiff > 2 * 24 * 3600 * 1000L) {
                // reach limit
                DebugLog.recordDebug(context, "found too old wx req:" + req);
                iterator.remove();
                f = true;
            }
        }
        if (f) {
            SettingsStore.getInstance(context).putValue(context, "DB_FWD_BYNETPUSH_TODOTASKS", JsonListCodec.sendNetRequestsToJson(list));
        }
    }

    /**
     * Being offline is only logged; pruning and resending still run, and each sendNetRequest
     * checks the network itself and returns early when offline. Pruning runs first, so only
     * requests that are young enough and not yet flagged are resent, and they are not saved again.
     */
    public static void retryTodoNet(Context context) {
        if (!NetworkUtil.isNetworkConnecting(context)) {
            DebugLog.recordDebugIfEnabled(context, "net offline,retry aborted.");
        }
        removeOutdatedTodo(context);
        removeExpiredTodo(context);
        removeFwdedTodo(context);
        String json = SettingsStore.getInstance(context).getValue(context, "DB_FWD_BYNETPUSH_TODOTASKS");
        if (StringUtils.isNotBlank(json)) {
            List<SendNetRequest> reqList = JsonListCodec.sendNetRequestsFromJson(json);
            if (CollectionUtils.isNotEmpty(reqList)) {
                for (SendNetRequest snr : reqList) {
                    sendNetRequest(context, snr);
                }
            }
        }
    }
}
