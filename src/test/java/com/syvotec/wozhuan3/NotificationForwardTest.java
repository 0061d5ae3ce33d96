package com.syvotec.wozhuan3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.FwdNotifSettings;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.ui.misc.EditNotifFwdSettingsActivity;
import com.syvotec.wozhuan3.utils.NotifSettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationForwardTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Settings saved on the screen; the listener's request goes by broadcast to the forward service and out by SMS. */
    @Test
    public void notificationOfAChosenAppIsForwardedBySms() throws Exception {
        PhoneTables.readyToSend();
        SettingsStore.getInstance(app).putValue(app, "autoswitch", "true");
        EditNotifFwdSettingsActivity screen = Robolectric.buildActivity(EditNotifFwdSettingsActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.cb_fwd_notif_switch)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.cb_fwd_custom_app)).setChecked(true);
        ((EditText) screen.findViewById(R.id.et_apps_for_fwd_notif)).setText("com.example.chat");
        View targets = screen.findViewById(R.id.targets_notif);
        ((CheckBox) targets.findViewById(R.id.smsCheckBox)).setChecked(true);
        ((TextView) targets.findViewById(R.id.smsTargets)).setText("10086");
        screen.onSaveFwdNotifSettings(null);

        Robolectric.buildService(BriroDorFwdService.class).create().startCommand(0, 1);
        LanrenNotificationListenerService listener = Robolectric.setupService(LanrenNotificationListenerService.class);
        listener.onNotificationPosted(post("com.example.chat", "Alice", "see you at 8", false));
        String sent = PhoneTables.awaitSent(10000);
        assertNotNull("nothing sent", sent);
        assertTrue(sent, sent.startsWith("10086: ") && sent.contains("Alice: see you at 8"));
    }

    /** Which notifications the listener hands on, by app choice, content filters and switch. */
    @Test
    public void filtersDecideWhichNotificationsAreHandedOn() {
        List<String> handed = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String json = intent.getStringExtra(intent.getAction());
                handed.add(new Gson().fromJson(json, MsgFwdRequest.class).getRealContent());
            }
        }, new IntentFilter("com.syvotec.wozhuan3.SO_CHANGED_NOTIF"));
        FwdNotifSettings settings = new FwdNotifSettings();
        settings.setSwitchOn(true);
        settings.setFwdWx(true);
        settings.setFwdCustom(true);
        settings.setCustomApps("com.example.chat,com.example.mail");
        settings.setExcludeContent("promo");
        settings.setTargets(new IncludeTargetsBean());
        NotifSettingsStore.saveSettings(app, settings);
        LanrenNotificationListenerService listener = Robolectric.setupService(LanrenNotificationListenerService.class);

        listener.onNotificationPosted(post("com.tencent.mm", "Bob", "hi", false));
        listener.onNotificationPosted(post("com.example.mail", "Shop", "promo: 50% off", false));
        listener.onNotificationPosted(post("com.example.other", "Eve", "not chosen", false));
        listener.onNotificationPosted(post(app.getPackageName(), "Me", "own notice", false));
        listener.onNotificationPosted(post("com.example.chat", "Group", "3 new messages", true));
        listener.onNotificationPosted(post("com.example.chat", "Carol", "", false));
        settings.setFilterContent("code");
        NotifSettingsStore.saveSettings(app, settings);
        listener.onNotificationPosted(post("com.example.chat", "Bank", "your code is 1234", false));
        listener.onNotificationPosted(post("com.example.chat", "Dan", "lunch?", false));
        settings.setSwitchOn(false);
        NotifSettingsStore.saveSettings(app, settings);
        listener.onNotificationPosted(post("com.example.chat", "Bank", "code 99", false));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("Bob: hi", "Bank: your code is 1234"), handed);
    }

    private StatusBarNotification post(String pkg, String title, String text, boolean summary) {
        Notification n = new Notification.Builder(app, "chat").setContentTitle(title).setContentText(text)
                .setGroup("g").setGroupSummary(summary).build();
        return new StatusBarNotification(pkg, pkg, 1, null, 10001, 0, n, Process.myUserHandle(), null,
                System.currentTimeMillis());
    }
}
