package com.syvotec.wozhuan3.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

/**
 * Whether this app may post notifications, and the ways to let it.
 */
public class NotificationUtils {
    private static final int REQUEST_POST_NOTIFICATIONS = 1301;

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens this app's notification settings, or its details page when appLevel is false or the
     * system has no notification page for apps (before Android 8).
     */
    public static void openNotificationSettings(Activity activity, boolean appLevel, boolean newTask) {
        Intent intent;
        if (appLevel && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            DebugLog.logError("", e);
        }
    }

    /**
     * From Android 13 the runtime permission is asked for while it is not granted. When it is
     * granted but notifications are still off (or before Android 13, where there is nothing to
     * ask), the settings page is opened if openSettings is set.
     */
    public static void requestNotificationPermission(Activity activity, boolean openSettings, boolean newTask) {
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    REQUEST_POST_NOTIFICATIONS);
            return;
        }
        if (!isNotificationEnabled(activity) && openSettings) {
            openNotificationSettings(activity, true, newTask);
        }
    }
}
