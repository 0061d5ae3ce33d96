/*
 * Posts a general notification that opens SplashActivity, with the app icons, a vibration pattern,
 * default effects and the internal media URI as its sound. On API 26 and later it first creates a
 * channel whose id is the package name, at default importance; below that it relies on
 * PRIORITY_HIGH. The NotificationManager is cached in a static field on first use. Every
 * notification is posted under id 0, so each replaces the last.
 */
package com.syvotec.wozhuan3.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore;

import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.ui.main.SplashActivity;

import java.util.Random;

public class NotificationHelper {

    private NotificationHelper() {
    }

    private static NotificationManager notificationManager;
    private static Random random = new Random();

    public static void showNotification(Context context, String title, String msg) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Intent notificationIntent = new Intent(context, SplashActivity.class);
        // NEW_TASK lets the activity start from outside an activity context, and CLEAR_TOP brings
        // an existing SplashActivity to the front instead of stacking another one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 with an equal intent returns the same PendingIntent on every call.
        PendingIntent pendingIntent = AndroidUtils.getPendingIntent(context, 0,
                notificationIntent, AndroidUtils.PendingIntentType.activity);
        // Values are milliseconds that alternate between waiting and vibrating: start at once,
        // vibrate 500, pause 1000, vibrate 1500.
        long[] vibrates = new long[]{0, 500, 1000, 1500};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The builder and the channel must share the same id, here the package name. The
            // channel is created before notify because a post to a channel that does not exist is
            // dropped on API 26 and later.
            Notification.Builder notifyBuilder = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_haina)
                    .setLargeIcon(BitmapFactory.decodeResource(
                            context.getResources(), R.mipmap.icon_haina))
                    .setVibrate(vibrates)
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setChannelId(context.getPackageName())
                    .setSound(MediaStore.Audio.Media.INTERNAL_CONTENT_URI);

            // On API 26 and later the channel's importance and settings override the builder's
            // priority, vibration and sound, and IMPORTANCE_DEFAULT plays sound without a pop-up.
            NotificationChannel channel = new NotificationChannel(context.getPackageName(),
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            Notification notification = notifyBuilder.build();
            notificationManager.notify(0, notification);
        } else {
            Notification.Builder notifyBuilder = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_haina)
                    .setLargeIcon(BitmapFactory.decodeResource(
                            context.getResources(), R.mipmap.icon_haina))
                    .setVibrate(vibrates)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSound(MediaStore.Audio.Media.INTERNAL_CONTENT_URI);


            notificationManager.notify(0, notifyBuilder.build());

        }
    }
}
