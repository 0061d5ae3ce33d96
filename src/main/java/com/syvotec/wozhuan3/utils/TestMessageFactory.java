/*
 * Builds synthetic incoming messages and feeds them into the app by broadcasting their JSON under
 * the "com.syvotec.wozhuan3.SO_CHANGED_MI" action, and offers quick checks of the foreground
 * notification and the bot sender. The three builders differ in defaults: the test variant fills a
 * blank body or sender and tags the message with the prop test=true, the custom variant fills the
 * same defaults without the tag, and the raw variant uses its arguments exactly as given. A shared
 * counter numbers the generated bodies.
 */
package com.syvotec.wozhuan3.utils;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.common.domain.WzBotTasks;
import com.syvotec.wozhuan3.domain.MessageIn;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import tasks.TelebotTestTask;

public class TestMessageFactory {

    private static Gson gson = new Gson();

    /**
     * Shared by buildTestMessage and buildTestBody, so numbers rise in one sequence across both
     * paths and stay distinct under concurrent calls.
     */
    private static AtomicInteger counter = new AtomicInteger();

    public static void sendTestSms(Context context, String phone, String body, App app) {
        MessageIn mi = buildTestMessage(context, phone, body);
        BroadcastUtils.sendBroadcast(context, "com.syvotec.wozhuan3.SO_CHANGED_MI",
                gson.toJson(mi));
    }

    public static void sendCustomSms(Context context, String phone, String body, App app) {
        MessageIn mi = buildCustomMessage(context, phone, body);
        BroadcastUtils.sendBroadcast(context, "com.syvotec.wozhuan3.SO_CHANGED_MI",
                gson.toJson(mi));
    }

    public static void sendRawSms(Context context, String phone, String body, App app) {
        MessageIn mi = buildRawMessage(context, phone, body);
        BroadcastUtils.sendBroadcast(context, "com.syvotec.wozhuan3.SO_CHANGED_MI",
                gson.toJson(mi));
    }

    private static MessageIn buildTestMessage(Context context, String phone, String body) {
        MessageIn mi = new MessageIn();
        mi.setRecvDate(System.currentTimeMillis());
        mi.setMyRecvDate(mi.getRecvDate());
        if (TextUtils2.isBlank(body)) {
            mi.setBody(buildTestBody(context));
        } else {
            // A supplied body gets "--ID=" and the next counter value appended, so "hi" becomes
            // "hi--ID=7" when the counter was at 6.
            mi.setBody(body + "--ID=" + counter.incrementAndGet());
        }
        if (TextUtils2.isBlank(phone)) {
            mi.setFromAddress("10650000000000");
        } else {
            mi.setFromAddress(phone);
        }
        // The message id is the receive time in milliseconds as text, so two messages built in the
        // same millisecond share an id.
        mi.setMessageId(String.valueOf(mi.getRecvDate()));
        if (mi.getProps() == null) {
            mi.setProps(new HashMap<>());
        }
        mi.getProps().put("test", "true");
        return mi;
    }

    private static MessageIn buildCustomMessage(Context context, String phone, String body) {
        MessageIn mi = new MessageIn();
        mi.setRecvDate(System.currentTimeMillis());
        mi.setMyRecvDate(mi.getRecvDate());
        if (TextUtils2.isBlank(body)) {
            mi.setBody(buildTestBody(context));
        } else {
            mi.setBody(body);
        }
        if (TextUtils2.isBlank(phone)) {
            mi.setFromAddress("10650000000000");
        } else {
            mi.setFromAddress(phone);
        }
        mi.setMessageId(String.valueOf(mi.getRecvDate()));
        return mi;
    }

    private static MessageIn buildRawMessage(Context context, String phone, String body) {
        MessageIn mi = new MessageIn();
        mi.setRecvDate(System.currentTimeMillis());
        mi.setMyRecvDate(mi.getRecvDate());
        mi.setBody(body);
        mi.setFromAddress(phone);
        mi.setMessageId(String.valueOf(mi.getRecvDate()));
        return mi;
    }

    private static String buildTestBody(Context context) {
        // The generated body starts with the counter value, then the localized test string, the
        // device id, the device brand and the SDK level.
        return "" + counter.incrementAndGet() + context.getString(R.string.test) + App.getDeviceId(context) +
                ",manu:" + Build.BRAND +
                ",os:" + AppUtils.getSdkInt(context);
    }

    public static void testNotify(Context context) {
        ForegroundNotifier.notifyMessage(context, "test", "slakdfjlksadfj" + new Date());
    }

    /**
     * Sends one task through TelebotTestTask to a fixed username with no message key; the content
     * carries the formatted current time so repeated tests can be told apart.
     */
    public static void testWzBot(Context context) {
        WzBotTasks wzBotTasks = new WzBotTasks();
        wzBotTasks.setMessageContent("hello 测试 " + DateUtils.formatDateTime(context, System.currentTimeMillis()));
        wzBotTasks.setTargetUsernames("sample_bot_user");
        wzBotTasks.setDeviceId(App.getDeviceId(context));
        TelebotTestTask task = new TelebotTestTask(context, wzBotTasks);
        task.execute(new String[0]);
    }
}
