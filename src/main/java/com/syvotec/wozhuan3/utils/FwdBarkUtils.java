/*
 * Forwards messages to Bark push URLs while keeping a stored to-do list and per-target sent flags.
 * A MessageIn or a MsgFwdRequest becomes one BarkTask per URL through buildBarkTask. The task is
 * stored as JSON in SettingsStore under DB_BARK_TODO_REQS, and BarkSendTask then runs it on the
 * calling thread if the network is up. Sent state lives in StatusUtils under StatusType.BARK,
 * keyed by hashes of the message key alone or joined with the URL. isBarkSent reads that state,
 * clearBarkRecord sets it, and removeTodoBark drops a finished task from the stored list.
 */
package com.syvotec.wozhuan3.utils;

import android.content.Context;

import app.forward.BarkSendTask;
import app.text.CipherUtils;
import app.text.CryptoHelper;
import app.text.StringUtils;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.common.domain.BarkTask;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.domain.Rule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FwdBarkUtils {

    /**
     * Held by fwdBarkRequest around each task's status check, save and send, so these steps from
     * concurrent requests do not interleave.
     */
    private static Object sendLock = new Object();

    /**
     * Calls BarkSendTask.run() directly, so the send happens on the calling thread. When offline
     * it only logs and returns, and it does not touch any to-do entry saved earlier.
     */
    private static void sendBarkTask(Context context, BarkTask task) {
        if (!NetworkUtil.isNetworkConnecting(context)) {
            DebugLog.recordDebugIfEnabled(context, "not online now,fwd bark mi" + task.getKey() + " abort");
            return;
        }
        BarkSendTask thread = new BarkSendTask(context, task);
        thread.run();
    }

    /**
     * A null task is ignored. With noSave true the to-do write is skipped, so the task is sent
     * without being stored.
     */
    private static void saveAndSendBark(Context context, BarkTask task, boolean noSave) {
        if (task == null) return;
        if (!noSave) {
            saveTodoBark(context, task);
        }
        sendBarkTask(context, task);
    }

    /**
     * Builds one task for one URL. Both taskId and key come from the message key, and the content
     * is SmsForwarder2's full forward text for the given rule, which may be null.
     */
    private static BarkTask buildBarkTask(Context context, final MessageIn mi, String barkUrl, Rule rule) {
        BarkTask bt = new BarkTask();
        bt.setMessageContent(SmsForwarder2.buildForwardContentFull(context, mi.getBody(), mi.getFromAddress(), mi.getRecvDate(), mi.getSimcardSlotIndex(), rule, mi.isNotif()));
        bt.setTaskId(mi.getKey());
        bt.setBarkUrl(barkUrl);
        bt.setDeviceId(App.getDeviceId(context));
        bt.setKey(mi.getKey());
        // The props map is created only when the new task lacks one, so the puts below never hit
        // null.
        if (bt.getOtherProps() == null) {
            bt.setOtherProps(new HashMap<String, String>());
        }
        bt.getOtherProps().put("from", mi.getFromAddress());
        // Prop x carries the current epoch milliseconds, encrypted with CipherUtils and then
        // Base64-encoded.
        long timeDiff = System.currentTimeMillis();
        bt.getOtherProps().put("x", Base64Utils.encode(CipherUtils.encrypt(String.valueOf(timeDiff), "BARK_SECRET_KEY")));
        // add email
        String email = WebForwarder.getUserEmail(context);
        if (StringUtils.isNotBlank(email)) {
            bt.getOtherProps().put("email", email);
        }
        bt.getOtherProps().put("fromEn", String.valueOf(AppUtils.isAppChannelPrefixed2(context)));
        // ruleName is set only when a rule is given. Tasks built from a request fill it in
        // afterwards.
        if (rule != null) {
            bt.getOtherProps().put("ruleName", rule.getDescription());
        }
        return bt;
    }

    private static List buildBarkTasksForRequest(Context context, final MsgFwdRequest mfr) {
        String barkUrls = mfr.getTarget().getFwdToBarkTargets();
        if (StringUtils.isBlank(barkUrls)) return null;
        List<String> barkUrlList = Arrays.asList(barkUrls.split("@@"));
        List<BarkTask> result = new ArrayList<BarkTask>();
        for (String target : barkUrlList) {
            // Anonymous adapter that exposes the request's key, sender, content and receive time
            // as a MessageIn. Request type 0 is treated as a notification.
            BarkTask task = buildBarkTask(context, new MessageIn() {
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
                    return (mfr.getType() == 0);
                }
            }, target, null);
            // Overwrites ruleName with the request's type description, because the task was built
            // without a rule.
            task.getOtherProps().put("ruleName", MsgFwdRequest.getTypeDesc(context, mfr));
            result.add(task);
        }
        return result;
    }

    public static boolean isBarkSentByKey(Context ctx, String mgKey) {
        try {
            // Hashes the message key alone, which is one of the flags clearBarkRecord sets. Any
            // exception yields false.
            String mKeyHash = CryptoHelper.getInstance().hash(mgKey);
            return StatusUtils.isStatusSet(ctx, StatusType.BARK, mKeyHash);
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    public static boolean isBarkSent(Context ctx, BarkTask task) {
        try {
            // Key and URL are hashed together, so the same message sent to two URLs is tracked
            // separately.
            String mKeyHash = CryptoHelper.getInstance().hash(task.getKey() + task.getBarkUrl());
            return StatusUtils.isStatusSet(ctx, StatusType.BARK, mKeyHash);
        } catch (Exception e) {
            // ignore
        }
        return false;
    }


    /**
     * Static synchronized like removeTodoBark, so their read-modify-write of the stored JSON list
     * does not interleave. A duplicate by BarkTask.equals keeps its original firstTryTime, but the
     * list is written back either way.
     */
    private static synchronized void saveTodoBark(Context context, BarkTask task) {
        if (isBarkSent(context, task)) return;
        String value = SettingsStore.getInstance(context).getValue(context, "DB_BARK_TODO_REQS");
        List<BarkTask> list = new ArrayList<BarkTask>();
        if (TextUtils2.isNotBlank(value)) {
            list = JsonListCodec.barkTasksFromJson(value);
        }
        boolean exists = list.contains(task);
        if (!exists) {
            task.setFirstTryTime(System.currentTimeMillis());
            list.add(task);
        }
        SettingsStore.getInstance(context).putValue(context, "DB_BARK_TODO_REQS", JsonListCodec.barkTasksToJson(list));
    }

    public static void fwdBarkRequest(Context context, MsgFwdRequest mfr) {
        if (mfr == null) return;
        List<BarkTask> reqs = buildBarkTasksForRequest(context, mfr);
        if (reqs == null) return;
        for (BarkTask snr : reqs) {
            synchronized (sendLock) {
                // Status is read before saving and again just before sending; a task found sent at
                // the second check is only logged.
                if (isBarkSent(context, snr)) {
                    DebugLog.recordDebugIfEnabled(context, "snr is already sent to bark:" + snr.getKey());
                    continue;
                }
                // save todo
                saveTodoBark(context, snr);
                if (isBarkSent(context, snr)) {
                    DebugLog.recordDebugIfEnabled(context, "req " + snr.getKey() + " bark already fwded");
                } else {
                    // real send
                    DebugLog.recordDebug(context, "start real fwd snr to netpush:" + snr.getBarkUrl());
                    sendBarkTask(context, snr);
                }
            }
        }
    }

    public static void fwdMessageToBark(Context context, MessageIn mi, String barkApiAddress, Rule rule) {
        // A null message or blank URL is logged and dropped. A valid one is always saved to the
        // to-do list before sending.
        if (mi == null || StringUtils.isBlank(barkApiAddress)) {
            DebugLog.recordDebugIfEnabled(context, "invalid barkUrl params " + barkApiAddress);
            return;
        }
        BarkTask bt = buildBarkTask(context, mi, barkApiAddress, rule);
        saveAndSendBark(context, bt, false);
    }

    /**
     * Sets three BARK flags to true: the hash of key plus URL, the hash of the key, and the raw
     * key. Afterwards isBarkSent and isBarkSentByKey both report the task as sent.
     */
    public static void clearBarkRecord(Context ctx, BarkTask task) {
        try {
            String mKeyHash = CryptoHelper.getInstance().hash(task.getKey() + task.getBarkUrl());
            String mKeyHash2 = CryptoHelper.getInstance().hash(task.getKey());
            StatusUtils.setStatusFlag(ctx, StatusType.BARK, mKeyHash, true);
            StatusUtils.setStatusFlag(ctx, StatusType.BARK, mKeyHash2, true);
            StatusUtils.setStatusFlag(ctx, StatusType.BARK, task.getKey(), true);
        } catch (Exception e) {
            DebugLog.logError("", e);
        }
    }

    /**
     * Removes by BarkTask.equals and rewrites the stored list only when something was removed. A
     * missing value or any exception leaves storage unchanged.
     */
    public static synchronized void removeTodoBark(Context context, BarkTask mi) {
        try {
            //移除mi
            String json = SettingsStore.getInstance(context).getValue(context, "DB_BARK_TODO_REQS");
            List<BarkTask> messageIns = new ArrayList<BarkTask>();
            boolean removed = false;
            if (json != null) {
                messageIns = JsonListCodec.barkTasksFromJson(json);
                if (messageIns != null && messageIns.size() > 0) {
                    removed = messageIns.remove(mi);
                }
            }
            if (removed) {
                String value = JsonListCodec.barkTasksToJson(messageIns);
                SettingsStore.getInstance(context).putValue(context, "DB_BARK_TODO_REQS", value);
            }
        } catch (Exception e) {
            // ignore
        }
    }


}
