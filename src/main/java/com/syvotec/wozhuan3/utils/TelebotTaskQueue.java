/*
 * Forwards incoming messages to Telegram bot users and keeps pending tasks in a JSON-encoded retry
 * list stored under one settings key. sendTelebotMessage builds a task, queues it when retry is
 * enabled and then tries to send it at once; retryPendingTelebotReqs later prunes aged and
 * already-sent tasks and resends the rest. A task counts as sent when a status flag keyed by a
 * digest of its key plus target usernames is set, and markTelebotTaskSent also merges those
 * usernames into a per-message map read by getSentTargets. Every queue edit reads, changes and
 * rewrites the whole list.
 */
package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.common.domain.WzBotTasks;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.Rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.text.CollectionUtils;
import app.text.CryptoHelper;
import app.text.StringUtils;
import tasks.TelebotSendTask;

public class TelebotTaskQueue {

    private static Object lock = new Object();

    /**
     * Without a network connection the task is only logged and not sent; if it was queued, a later
     * retry pass can still send it.
     */
    private static void sendTelebotTask(Context context, WzBotTasks wzBotTasks) {
        if (!NetworkUtil.isNetworkConnecting(context)) {
            DebugLog.recordDebugIfEnabled(context, "not online now,fwd telebot mi" + wzBotTasks.getKey()+ " abort");
            return;
        }
        TelebotSendTask task = new TelebotSendTask(context, wzBotTasks);
        task.run();
    }

    /**
     * Queueing comes before sending, so the task is already in the retry list if the send does not
     * complete; it leaves the list through removeTelebotTodo or the pruning steps.
     */
    private static void sendOrQueueTelebotTask(Context context, WzBotTasks wzBotTasks, boolean deleted) {
        if (wzBotTasks == null) {
            return;
        }
        if (!deleted) {
            enqueueTelebotTask(context, wzBotTasks);
        }
        sendTelebotTask(context, wzBotTasks);
    }

    /**
     * Returns the space-separated usernames recorded for the message, or "" when nothing is
     * recorded, never null.
     */
    public static String getSentTargets(Context context, MessageIn mi) {
        String hash = SettingsStore.getInstance(context)
                .getMapValue(context, "DB_TELEBOT_SENT_MAP2", mi.getKey());
        if (StringUtils.isBlank(hash)) {
            return "";
        }
        return hash;
    }

    /**
     * The digest covers both key and usernames, so the same message sent to a different set of
     * users counts as unsent. Any exception from digesting or the status lookup is swallowed and
     * reported as not sent.
     */
    public static boolean isTelebotTaskSent(Context context, WzBotTasks wzBotTasks) {
        try {
            String d = CryptoHelper.getInstance().digest(wzBotTasks.getKey() + wzBotTasks.getTargetUsernames());
            return StatusUtils.isStatusSet(context, StatusType.TELEGRAM, d);
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Drops queued tasks that are already flagged as sent; the list is written back only when
     * something was removed.
     */
    private static void removeForwardedTodoReqs(Context context) {
        String s = SettingsStore.getInstance(context)
                .getString(context, "DB_TELEBOT_TODO_REQS");
        List<WzBotTasks> list = new ArrayList<>();
        if (TextUtils2.isNotBlank(s)) {
            list = JsonListCodec.wzBotTasksFromJson(s);
        }
        Iterator<WzBotTasks> it = list.iterator();
        // 数据变化标记
        boolean changed = false;
        while (it.hasNext()) {
            WzBotTasks wzBotTasks = it.next();
            if (isTelebotTaskSent(context, wzBotTasks)) {
                DebugLog.recordDebug(context, "found fwded telegram req:" + wzBotTasks);
                changed = true;
                it.remove();
            }
        }
        if (changed) {
            SettingsStore.getInstance(context)
                    .putString(context, "DB_TELEBOT_TODO_REQS",
                            JsonListCodec.wzBotTasksToJson(list));
        }
    }

    private static void removeOutOfDateTodoReqs(Context context) {
        String s = SettingsStore.getInstance(context)
                .getString(context, "DB_TELEBOT_TODO_REQS");
        List<WzBotTasks> list = new ArrayList<>();
        if (TextUtils2.isNotBlank(s)) {
            list = JsonListCodec.wzBotTasksFromJson(s);
        }
        Iterator<WzBotTasks> it = list.iterator();
        // 数据变化标记
        boolean changed = false;
        while (it.hasNext()) {
            WzBotTasks wzBotTasks = it.next();
            long firstTime = wzBotTasks.getFirstTryTime();
            long currentTime = System.currentTimeMillis();
            // 86400000 ms is 24 hours; a task first tried 25 hours ago gives 90000000, which
            // exceeds it, so the task is removed.
            if (currentTime - firstTime > 86400000) {
                DebugLog.recordDebug(context, "found out of date telebot req:" + wzBotTasks);
                changed = true;
                it.remove();
            }
        }
        if (changed) {
            SettingsStore.getInstance(context)
                    .putString(context, "DB_TELEBOT_TODO_REQS",
                            JsonListCodec.wzBotTasksToJson(list));
        }
    }

    private static void removeTooOldTodoReqs(Context context) {
        String s = SettingsStore.getInstance(context)
                .getString(context, "DB_TELEBOT_TODO_REQS");
        List<WzBotTasks> list = new ArrayList<>();
        if (TextUtils2.isNotBlank(s)) {
            list = JsonListCodec.wzBotTasksFromJson(s);
        }
        Iterator<WzBotTasks> it = list.iterator();
        // 数据变化标记
        boolean changed = false;
        while (it.hasNext()) {
            WzBotTasks wzBotTasks = it.next();
            long firstTime = wzBotTasks.getFirstTryTime();
            long currentTime = System.currentTimeMillis();
            // 172800000 ms is 48 hours, measured from the same first-try time.
            if (currentTime - firstTime > 172800000) {
                DebugLog.recordDebug(context, "found too old telebot req:" + wzBotTasks);
                changed = true;
                it.remove();
            }
        }
        if (changed) {
            SettingsStore.getInstance(context)
                    .putString(context, "DB_TELEBOT_TODO_REQS",
                            JsonListCodec.wzBotTasksToJson(list));
        }
    }

    public static void retryPendingTelebotReqs(Context context) {
        // Being offline is only logged here; each sendTelebotTask call below checks the network
        // again and skips its send.
        if (!NetworkUtil.isNetworkConnecting(context)) {
            DebugLog.recordDebugIfEnabled(context, "net offline,retry telegram aborted.");
        }

        // 1. 首先移除超过24小时的待发消息
        removeOutOfDateTodoReqs(context);

        // 2. 然后移除超过48小时的待发消息
        removeTooOldTodoReqs(context);

        // 3.移除已经转发过的待发消息
        removeForwardedTodoReqs(context);

        // 4. 然后尝试重发一次
        String s = SettingsStore.getInstance(context)
                .getString(context, "DB_TELEBOT_TODO_REQS");
        if (TextUtils2.isNotBlank(s)) {
            // The list is read again after the three pruning steps because each of them saved its
            // own result to settings.
            List<WzBotTasks> list = JsonListCodec.wzBotTasksFromJson(s);
            if (CollectionUtils.isNotEmpty(list)) {
                for (WzBotTasks telebotSendRequest : list) {
                    sendTelebotTask(context, telebotSendRequest);
                }
            }
        }
    }

    private static void enqueueTelebotTask(Context context, WzBotTasks wzBotTasks) {
        // With retry off the queue is left untouched, so the task gets only the single immediate
        // send attempt.
        if (!RetrySettings.isRetryOn(context)) {
            return;
        }
        if (isTelebotTaskSent(context, wzBotTasks)) {
            return;
        }

        String s = SettingsStore.getInstance(context)
                .getString(context, "DB_TELEBOT_TODO_REQS");
        List<WzBotTasks> list = new ArrayList<>();
        if (TextUtils2.isNotBlank(s)) {
            list = JsonListCodec.wzBotTasksFromJson(s);
        }
        // Membership uses WzBotTasks.equals; the first-try time is set only for a new entry, so a
        // task queued again keeps its original age for the 24- and 48-hour pruning.
        if (!list.contains(wzBotTasks)) {
            // 记录第一次尝试的时间
            wzBotTasks.setFirstTryTime(System.currentTimeMillis());
            list.add(wzBotTasks);
        }
        SettingsStore.getInstance(context)
                .putString(context, "DB_TELEBOT_TODO_REQS",
                        JsonListCodec.wzBotTasksToJson(list));
    }

    /**
     * A null message or blank usernames logs and returns without sending. The task key is the
     * message key, which ties the sent flag and the getSentTargets entry to this message;
     * otherProps carries the sender and, when a rule is given, its description.
     */
    public static void sendTelebotMessage(Context context, MessageIn mi, String telebotUsernames, Rule rule) {
        if (mi == null || StringUtils.isBlank(telebotUsernames)) {
            DebugLog.recordDebug(context, "invalid telegram params");
            return;
        }
        WzBotTasks wzBotTasks = new WzBotTasks();
        wzBotTasks.setMessageContent(SmsForwarder2.buildForwardContent(context, mi.getBody(),
                mi.getFromAddress(), mi.getRecvDate(), mi.getSimcardSlotIndex(), rule));
        wzBotTasks.setTargetUsernames(telebotUsernames);
        wzBotTasks.setDeviceId(App.getDeviceId(context));
        wzBotTasks.setKey(mi.getKey());
        if (wzBotTasks.getOtherProps() == null) {
            wzBotTasks.setOtherProps(new HashMap<>());
        }
        wzBotTasks.getOtherProps().put("from", mi.getFromAddress());
        if (rule != null) {
            wzBotTasks.getOtherProps().put("ruleName", rule.getDescription());
        }
        sendOrQueueTelebotTask(context, wzBotTasks, false);
    }


    /**
     * Sets the digest flag first, then merges usernames: splitting on single spaces into a HashSet
     * removes duplicates, so stored "a b" plus new "b c" becomes a, b and c joined by spaces in
     * hash-set order. Errors are logged and not rethrown.
     */
    public static void markTelebotTaskSent(Context context, WzBotTasks wzBotTasks) {
        try {
            String d = CryptoHelper.getInstance().digest(wzBotTasks.getKey() + wzBotTasks.getTargetUsernames());
            StatusUtils.setStatusFlag(context, StatusType.TELEGRAM, d, true);
            String key = wzBotTasks.getKey();
            String oldTargetUsernames =
                    SettingsStore.getInstance(context).getMapValue(context, "DB_TELEBOT_SENT_MAP2", key);
            if (StringUtils.isBlank(oldTargetUsernames)) {
                SettingsStore.getInstance(context).putMapValue(context, "DB_TELEBOT_SENT_MAP2",
                        key, wzBotTasks.getTargetUsernames());
            } else {
                Set<String> oldSet = new HashSet<>();
                for (String s : oldTargetUsernames.split(" ")) {
                    oldSet.add(s);
                }
                for (String s : wzBotTasks.getTargetUsernames().split(" ")) {
                    oldSet.add(s);
                }
                StringBuffer stringBuffer = new StringBuffer();
                for (String s : oldSet) {
                    stringBuffer.append(s + " ");
                }
                SettingsStore.getInstance(context).putMapValue(context, "DB_TELEBOT_SENT_MAP2",
                        key, stringBuffer.toString().trim());
            }
        } catch (Exception ex) {
            DebugLog.logError("", ex);
        }
    }

    /**
     * Does nothing when retry is off, matching enqueueTelebotTask, which only fills the list in
     * that case. List.remove drops the first equal element, the list is saved only if one was
     * removed, and exceptions are swallowed.
     */
    public static void removeTelebotTodo(Context context, WzBotTasks wzBotTasks) {
        try {
            if (!RetrySettings.isRetryOn(context)) {
                return;
            }
            List list = new ArrayList<>();
            String s = SettingsStore.getInstance(context)
                    .getString(context, "DB_TELEBOT_TODO_REQS");
            boolean mod = false;
            if (s != null) {
                list = JsonListCodec.wzBotTasksFromJson(s);
                if (list != null && list.size() > 0) {
                    mod = list.remove(wzBotTasks);
                }
            }
            if (mod) {
                String json = JsonListCodec.wzBotTasksToJson(list);
                SettingsStore.getInstance(context).putString(context, "DB_TELEBOT_TODO_REQS", json);
            }
        } catch (Exception ex) {
        }
    }


}
