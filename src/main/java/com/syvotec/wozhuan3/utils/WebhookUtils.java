/*
 * Turns incoming messages and forwarding requests into WebhookTask objects and sends them through
 * WebhookThread, with an optional retry queue. forwardMessage builds one task, and forwardRequest
 * builds one per whitespace-separated target. When retry is on, tasks are first added to a JSON
 * list stored under DB_WEBHOOK_TODO_REQS. Delivery state lives in StatusUtils WEBHOOK flags:
 * markSent sets a flag keyed by a digest of key plus URL, which isTaskSent reads to skip
 * duplicates. retryTodoWebhooks prunes the list by age and sent state and resends the rest, and
 * removeFromTodo drops a finished task.
 */
package com.syvotec.wozhuan3.utils;

import android.content.Context;

import app.forward.WebhookThread;
import app.text.CipherUtils;
import app.text.CollectionUtils;
import app.text.CryptoHelper;
import app.text.StringUtils;

import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.common.domain.WebhookTask;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.domain.Rule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WebhookUtils {

    /**
     * Sends synchronously: run() executes WebhookThread on the caller's thread, so the caller
     * waits until the send returns. When offline the task is dropped here; only a copy already in
     * the retry list survives.
     */
    private static void sendTask(Context context, WebhookTask task) {
        if (!NetworkUtil.isNetworkConnecting(context)) {
            DebugLog.recordDebugIfEnabled(context, "not online now,fwd webhook mi" + task.getKey() + " abort");
            return;
        }
        WebhookThread mt = new WebhookThread(context, task);
        mt.run();
    }


    /**
     * isTodoTask true means the task came from the retry list, so it is not queued again;
     * addToTodo repeats the retry-on check itself.
     */
    private static void sendTaskIfNeeded(Context context, WebhookTask task, boolean isTodoTask) {
        if (task == null) {
            return;
        }

        // 非重试任务且开启重试时，先载入todo中
        if (!isTodoTask && RetrySettings.isRetryOn(context)) {
            WebhookUtils.addToTodo(context, task);
        }
        WebhookUtils.sendTask(context, task);
    }

    /**
     * Targets "A  B" are trimmed and split on runs of whitespace into two tasks with the same
     * content. The anonymous MessageIn maps sender, content, receive time and key from the request
     * and treats type 0 as a notification. Returns null for blank targets.
     */
    private static List buildTasks(Context context, final MsgFwdRequest mfr) {
        // 解析webhook请求
        String webhookTarget = getTargets(mfr);
        if (StringUtils.isBlank(webhookTarget)) {
            return null;
        }
        String[] webhooksArray = webhookTarget.trim().split("\\s+");
        List<String> webhooks = Arrays.asList(webhooksArray);
        List tasks = new ArrayList();
        for (String w : webhooks) {
            WebhookTask wt = WebhookUtils.createTask(context, new MessageIn() {
                @Override
                public String getFromAddress() {
                    return mfr.getFrom();
                }

                @Override
                public boolean isNotif() {
                    return mfr.getType() == 0;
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
                public String getKey() {
                    return mfr.getKey();
                }
            }, w, null, getTargetType(mfr));
            if (mfr != null) {
                // ruleName comes from the request type's description, because createTask receives
                // no Rule on this path.
                wt.getOtherProps().put("ruleName", MsgFwdRequest.getTypeDesc(context, mfr));
            }
            tasks.add(wt);
        }
        return tasks;
    }


    /**
     * Fills a task from the message: forward text, URL, key, device id and the otherProps map read
     * by the sender. The type must match the channel of the URL, as paired by getTargetType.
     */
    private static WebhookTask createTask(Context context, MessageIn mi, String webhook, Rule r, int webhookType) {
        WebhookTask task = new WebhookTask();

        String content = SmsForwarder2.buildForwardContentFull(context, mi.getBody(), mi.getFromAddress(),
                mi.getRecvDate(), mi.getSimcardSlotIndex(), r, mi.isNotif());
        task.setMessageContent(content);
        task.setWebhookUrl(webhook);
        // Task id and key both take the message key, and key plus URL is what isTaskSent and
        // markSent hash.
        task.setTaskId(mi.getKey());
        task.setDeviceId(App.getDeviceId(context));
        task.setKey(mi.getKey());
        if (task.getOtherProps() == null) {
            task.setOtherProps(new HashMap<String, String>());
        }
        task.getOtherProps().put("from", mi.getFromAddress());
        String en = "WEBHOOK_KEY_PLACEHOLDER";
        // x holds the current time in milliseconds, encrypted with en and Base64-encoded, so every
        // task built carries a fresh value.
        task.getOtherProps().put("x", Base64Utils.encode(CipherUtils.encrypt(String.valueOf(System.currentTimeMillis()), en)));
        String email = WebForwarder.getUserEmail(context);
        if (StringUtils.isNotBlank(email)) {
            task.getOtherProps().put("email", email);
        }
        task.getOtherProps().put("fromEn", String.valueOf(AppUtils.isAppChannelPrefixed2(context)));
        if (r != null) {
            task.getOtherProps().put("ruleName", r.getDescription());
        }
        task.setType(webhookType);
        return task;
    }

    /**
     * Returns the target list of the first enabled channel, checked as Qywx, then Dingding, then
     * Feishu. getTargetType must keep the same order so each list is paired with its own type.
     */
    private static String getTargets(final MsgFwdRequest mfr) {
        if (mfr.getTarget().isFwdToQywx()) {
            return mfr.getTarget().getFwdToQywxTargets();
        }
        if (mfr.getTarget().isFwdToDingding()) {
            return mfr.getTarget().getFwdToDingdingTargets();
        }
        if (mfr.getTarget().isFwdToFeishu()) {
            return mfr.getTarget().getFwdToFeishuTargets();
        }
        return "";
    }

    /**
     * Returns 3, 1 and 2 for Qywx, Dingding and Feishu. With no channel enabled it also returns 3,
     * but getTargets is then empty and no tasks are built.
     */
    private static int getTargetType(MsgFwdRequest mfr) {
        if (mfr.getTarget().isFwdToQywx()) {
            return 3;
        }
        if (mfr.getTarget().isFwdToDingding()) {
            return 1;
        }
        if (mfr.getTarget().isFwdToFeishu()) {
            return 2;
        }
        return 3;
    }

    /**
     * Looks up the WEBHOOK status flag stored under "<url>:<type>".
     */
    public static boolean isSentByUrl(Context context, String webhookUrl, int webhookType) {
        return StatusUtils.isStatusSet(context, StatusType.WEBHOOK, webhookUrl + ":" + webhookType);
    }

    /**
     * Static, so the check-queue-send sequence in forwardRequest is serialized across all callers.
     * Because sendTask is synchronous, each send through forwardRequest finishes inside the lock.
     */
    private static Object lock = new Object();

    /**
     * Sent state is keyed by a digest of key plus URL, so one message sent to two URLs is tracked
     * separately. A hashing failure returns false, and the task is treated as unsent.
     */
    public static boolean isTaskSent(Context context, WebhookTask wt) {
        try {
            String toHash = wt.getKey() + wt.getWebhookUrl();
            String hash = CryptoHelper.getInstance().digest(toHash);
            return StatusUtils.isStatusSet(context, StatusType.WEBHOOK, hash);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Drops queued tasks that isTaskSent reports as delivered, and rewrites the list only when
     * something was removed.
     */
    private static void removeSentTodos(Context context) {
        String reqs = SettingsStore.getInstance(context).getValue(context, "DB_WEBHOOK_TODO_REQS");
        List<WebhookTask> webhookTasks = new ArrayList<WebhookTask>();
        boolean dirty = false;
        if (TextUtils2.isNotBlank(reqs)) {
            webhookTasks = JsonListCodec.webhookTasksFromJson(reqs);
        }
        for (Iterator<WebhookTask> it = webhookTasks.iterator(); it.hasNext(); ) {
            WebhookTask wt = it.next();
            if (isTaskSent(context, wt)) {
                DebugLog.recordDebug(context, "found fwded webhook req:" + wt);
                it.remove();
                dirty = true;
            }
        }
        if (dirty) {
            String newReqs = JsonListCodec.webhookTasksToJson(webhookTasks);
            SettingsStore.getInstance(context)
                    .putValue(context, "DB_WEBHOOK_TODO_REQS", newReqs);
        }
    }

    /**
     * Drops tasks whose firstTryTime is more than 86400000 ms (24 hours) old; a task first queued
     * at T is removed on a retry after T + 86,400,000.
     */
    private static void removeOutOfDateTodos(Context context) {
        String reqs = SettingsStore.getInstance(context).getValue(context, "DB_WEBHOOK_TODO_REQS");
        List<WebhookTask> webhookTasks = new ArrayList<WebhookTask>();
        boolean dirty = false;
        if (TextUtils2.isNotBlank(reqs)) {
            webhookTasks = JsonListCodec.webhookTasksFromJson(reqs);
        }
        //24hours = 1000*60*60*24
        for (Iterator<WebhookTask> it = webhookTasks.iterator(); it.hasNext(); ) {
            WebhookTask wt = it.next();
            long wtRecvDate = wt.getFirstTryTime();
            if (System.currentTimeMillis() - wtRecvDate > 86400000) {
                DebugLog.recordDebug(context, "found out of date webhook req:" + wt);
                it.remove();
                dirty = true;
            }
        }
        if (dirty) {
            String newReqs = JsonListCodec.webhookTasksToJson(webhookTasks);
            SettingsStore.getInstance(context)
                    .putValue(context, "DB_WEBHOOK_TODO_REQS", newReqs);
        }
    }

    /**
     * Same pruning with a 172800000 ms (48 hours) limit, measured from firstTryTime.
     */
    private static void removeTooOldTodos(Context context) {
        String reqs = SettingsStore.getInstance(context).getValue(context, "DB_WEBHOOK_TODO_REQS");
        List<WebhookTask> webhookTasks = new ArrayList<WebhookTask>();
        boolean dirty = false;
        if (TextUtils2.isNotBlank(reqs)) {
            webhookTasks = JsonListCodec.webhookTasksFromJson(reqs);
        }
        //48hours = 2*1000*60*60*24
        for (Iterator<WebhookTask> it = webhookTasks.iterator(); it.hasNext(); ) {
            WebhookTask wt = it.next();
            long wtRecvDate = wt.getFirstTryTime();
            long timeDiff = System.currentTimeMillis() - wtRecvDate;
            if (timeDiff > 172800000) {
                DebugLog.recordDebug(context, "found too old webhook req:" + wt);
                it.remove();
                dirty = true;
            }
        }
        if (dirty) {
            String newReqs = JsonListCodec.webhookTasksToJson(webhookTasks);
            SettingsStore.getInstance(context)
                    .putValue(context, "DB_WEBHOOK_TODO_REQS", newReqs);
        }
    }

    /**
     * Offline state is only logged here; each sendTask call still checks the network and returns
     * early.
     */
    public static void retryTodoWebhooks(Context context) {
        if (!NetworkUtil.isNetworkConnecting(context)) {
            DebugLog.recordDebugIfEnabled(context, "net offline,retry webhooks aborted.");
        }
        // Pruning runs before the list is reloaded, so only tasks that are recent and not yet sent
        // are resent.
        WebhookUtils.removeOutOfDateTodos(context);
        WebhookUtils.removeTooOldTodos(context);
        WebhookUtils.removeSentTodos(context);
        String reqs = SettingsStore.getInstance(context).getValue(context, "DB_WEBHOOK_TODO_REQS");
        if (TextUtils2.isNotBlank(reqs)) {
            List<WebhookTask> webhookTasks = JsonListCodec.webhookTasksFromJson(reqs);
            if (CollectionUtils.isNotEmpty(webhookTasks)) {
                // Each task is sent again but stays in the list; only removeFromTodo or the
                // pruning steps take it out.
                for (WebhookTask wt : webhookTasks) {
                    WebhookUtils.sendTask(context, wt);
                }
            }
        }
    }

    /**
     * No-op when retry is off or the task is already sent. The list is read, extended and written
     * back as a whole, so callers outside forwardRequest's lock can overwrite each other's
     * additions.
     */
    private static void addToTodo(Context context, WebhookTask wt) {
        if (!RetrySettings.isRetryOn(context)) {
            return;
        }
        if (WebhookUtils.isTaskSent(context, wt)) {
            DebugLog.recordDebugIfEnabled(context, "req " + wt.getKey() + " already sent");
            return;
        }
        String reqs = SettingsStore.getInstance(context).getValue(context, "DB_WEBHOOK_TODO_REQS");
        List<WebhookTask> webhookTasks = new ArrayList<WebhookTask>();
        if (TextUtils2.isNotBlank(reqs)) {
            webhookTasks = JsonListCodec.webhookTasksFromJson(reqs);
        }
        // Duplicates are found through WebhookTask equality. firstTryTime is set only on first
        // insertion, so the 24- and 48-hour limits count from the first attempt.
        if (!webhookTasks.contains(wt)) {
            wt.setFirstTryTime(System.currentTimeMillis()); //save webhook send first time
            webhookTasks.add(wt);
        }
        // The list is written back even when the task was already present and nothing changed.
        SettingsStore.getInstance(context)
                .putValue(context, "DB_WEBHOOK_TODO_REQS", JsonListCodec.webhookTasksToJson(webhookTasks));
    }


    /**
     * For each target, while holding lock: skip if already sent, queue it, check again, then send.
     * Meeting an already-sent task skips only that target, so later targets of the same request
     * are still sent.
     */
    public static void forwardRequest(Context context, final MsgFwdRequest mfr) {
        if (mfr == null) {
            return;
        }
        List<WebhookTask> webhookTask = buildTasks(context, mfr);
        if (webhookTask == null) {
            return;
        }
        for (WebhookTask wt : webhookTask) {
            synchronized (lock) {
                // A task already sent skips only this target, before it is queued.
                if (WebhookUtils.isTaskSent(context, wt)) {
                    DebugLog.recordDebugIfEnabled(context, "snr is already sent to webhook:" + wt.getKey());
                    continue;
                }
                // 加到处理队列
                WebhookUtils.addToTodo(context, wt);
                // Checked again after queuing, so a task marked sent meanwhile by a path that does
                // not take this lock, such as retryTodoWebhooks or markSent, is not sent twice.
                if (WebhookUtils.isTaskSent(context, wt)) {
                    DebugLog.recordDebugIfEnabled(context, "req " + wt.getKey() + " webhook already fwded");
                } else {
                    // 真正实施发送
                    DebugLog.recordDebug(context, "start real fwd snr to webhook:" + getTargets(mfr));
                    WebhookUtils.sendTask(context, wt);
                }
            }

        }
    }

    /**
     * Forwards one message to one webhook. A null message or a blank URL is logged and ignored.
     */
    public static void forwardMessage(Context context, MessageIn mi, String webhookUrl, Rule r, int webhookType) {
        if (mi == null || StringUtils.isBlank(webhookUrl)) {
            DebugLog.recordDebugIfEnabled(context, "invalid webhookUrl params " + webhookUrl);
            return;
        }
        // Only installs whose channel passes either AppUtils check build a task; others just log
        // the message body.
        if (AppUtils.isAppChannelContains(context) || AppUtils.isAppChannelPrefixed2(context)) {
            WebhookTask wt = WebhookUtils.createTask(context, mi, webhookUrl, r, webhookType);
            WebhookUtils.sendTaskIfNeeded(context, wt, false);
        } else {
            DebugLog.recordDebugIfEnabled(context, "not ent/en user , fwd webhook abort " + webhookUrl + ",body:" + mi.getBody());
        }
    }

    /**
     * Sets two WEBHOOK flags: the digest of key plus URL that isTaskSent reads, and
     * "<key>:<type>". Errors are logged, and the task then still counts as unsent.
     */
    public static void markSent(Context context, WebhookTask wt) {
        try {
            String toHash = wt.getKey() + wt.getWebhookUrl();
            String hash = CryptoHelper.getInstance().digest(toHash);
            StatusType st = StatusType.WEBHOOK;
            StatusUtils.setStatusFlag(context, st, hash, true);
            StatusUtils.setStatusFlag(context, st, wt.getKey() + ":" + wt.getType(), true);
        } catch (Exception e) {
            DebugLog.logError("", e);
        }
    }

    /**
     * Does nothing when retry is off, since no list is kept then.
     */
    public static void removeFromTodo(Context context, WebhookTask wt) {
        if (!RetrySettings.isRetryOn(context)) {
            return;
        }
        try {
            String todoWebhook = SettingsStore.getInstance(context).getValue(context, "DB_WEBHOOK_TODO_REQS");
            List<WebhookTask> webhookTaskList = new ArrayList<WebhookTask>();
            boolean dirty = false;
            if (todoWebhook != null) {
                webhookTaskList = JsonListCodec
                        .webhookTasksFromJson(todoWebhook);
                if (webhookTaskList != null && webhookTaskList.size() > 0) {
                    // Matches by WebhookTask equality and removes the first equal entry; the list
                    // is rewritten only when something was removed.
                    dirty = webhookTaskList.remove(wt);
                }
            }
            if (dirty) {
                String webhookTaskListStr = JsonListCodec.webhookTasksToJson(webhookTaskList);
                SettingsStore.getInstance(context)
                        .putValue(context, "DB_WEBHOOK_TODO_REQS", webhookTaskListStr);
            }
        } catch (Exception e) {
            DebugLog.logErrorWithUpload(context, e.getMessage(), e);
        }
    }
}
