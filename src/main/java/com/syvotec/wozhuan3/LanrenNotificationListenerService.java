package com.syvotec.wozhuan3;

import android.app.Notification;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.brirodor.base.utils.TextUtils2;
import com.google.gson.Gson;
import com.syvotec.wozhuan3.domain.FwdNotifSettings;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.utils.BroadcastUtils;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.NotifAppUtil;
import com.syvotec.wozhuan3.utils.NotifSettingsStore;

import java.util.Map;

/**
 * Receives the notifications of other apps (once the user grants notification access) and, while
 * notification forwarding is on, hands those of the chosen apps that pass the content filters to
 * the forward service as a request of type 0.
 */
public class LanrenNotificationListenerService extends NotificationListenerService {
    private static final Gson gson = new Gson();

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            handle(sbn);
        } catch (Exception e) {
            DebugLog.logError("notification not handled", e);
        }
    }

    private void handle(StatusBarNotification sbn) {
        String pkg = sbn.getPackageName();
        // The app's own notifications (the forward status among them) are never forwarded.
        if (pkg == null || pkg.equals(getPackageName())) {
            return;
        }
        FwdNotifSettings settings = NotifSettingsStore.getSettings(this);
        if (settings == null || !settings.isSwitchOn() || settings.getTargets() == null) {
            return;
        }
        Notification notification = sbn.getNotification();
        if ((notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
            return;
        }
        Bundle extras = notification.extras;
        String title = extras == null ? null : toString(extras.getCharSequence(Notification.EXTRA_TITLE));
        String text = extras == null ? null : toString(extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        if (TextUtils2.isBlank(text) && extras != null) {
            text = toString(extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        if (TextUtils2.isBlank(text)) {
            return;
        }
        if (!isAppChosen(settings, pkg)) {
            return;
        }
        String content = TextUtils2.isBlank(title) ? text : title + ": " + text;
        if (TextUtils2.isNotBlank(settings.getFilterContent()) && !containsAny(content, settings.getFilterContent())) {
            return;
        }
        if (TextUtils2.isNotBlank(settings.getExcludeContent()) && containsAny(content, settings.getExcludeContent())) {
            return;
        }
        String appName = getAppName(pkg);
        NotifAppUtil.addRecentMessage(this, pkg, content);

        MsgFwdRequest request = new MsgFwdRequest();
        request.setType(MsgFwdRequest.MSG_TYPE_NOTIF);
        request.setFrom(appName);
        request.setContent("[" + appName + "] " + content);
        request.setRealContent(content);
        request.setRecvTime(sbn.getPostTime());
        request.setTarget(settings.getTargets());
        request.getProps().put("package", pkg);
        DebugLog.recordDebugIfEnabled(this, "notification of " + pkg + " to forward: " + request.getKey());
        BroadcastUtils.sendBroadcast(this, "com.syvotec.wozhuan3.SO_CHANGED_NOTIF", gson.toJson(request));
    }

    private static String toString(CharSequence text) {
        return text == null ? null : text.toString();
    }

    /**
     * True when any of the words (separated by blanks or "@@") occurs in the content.
     */
    private static boolean containsAny(String content, String words) {
        for (String word : words.trim().split("\\s+|@@")) {
            if (word.length() > 0 && content.contains(word)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAppChosen(FwdNotifSettings s, String pkg) {
        if (s.isFwdAll()) {
            return true;
        }
        if (s.isFwdCustom() && TextUtils2.isNotBlank(s.getCustomApps())) {
            for (String app : s.getCustomApps().trim().split("[\\s,;，；]+|@@")) {
                if (app.equals(pkg)) {
                    return true;
                }
            }
        }
        switch (pkg) {
            case "com.tencent.mm":
                return s.isFwdWx();
            case "com.tencent.mobileqq":
                return s.isFwdQQ();
            case "org.telegram.messenger":
                return s.isFwdTelegram();
            case "com.whatsapp":
                return s.isFwdWhatsApp();
            case "com.facebook.katana":
                return s.isFwdFacebook();
            case "jp.naver.line.android":
                return s.isFwdLine();
            case "com.instagram.android":
                return s.isFwdInstagram();
            case "com.facebook.orca":
                return s.isFwdMessenger();
            case "com.tencent.wework":
                return s.isFwdWxent();
            case "com.alibaba.android.rimet":
                return s.isFwdDingding();
            case "com.ss.android.lark":
                return s.isFwdFeishu();
            case "com.eg.android.AlipayGphone":
                return s.isFwdZhifubao();
            case "com.taobao.taobao":
                return s.isFwdTaobao();
            case "com.jingdong.app.mall":
                return s.isFwdJd();
            default:
                return false;
        }
    }

    /**
     * The name the user gave the app, else its label; an app whose label can't be read is noted
     * as unknown, so the user can name it, and goes by its package name.
     */
    private String getAppName(String pkg) {
        Map<String, String> names = NotifAppUtil.getAppNameMap(this);
        if (names != null && TextUtils2.isNotBlank(names.get(pkg))) {
            return names.get(pkg);
        }
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            CharSequence label = pm.getApplicationLabel(info);
            if (label != null && TextUtils2.isNotBlank(label.toString())) {
                return label.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not visible to this app
        }
        NotifAppUtil.addUnknownApp(this, pkg);
        return pkg;
    }
}
