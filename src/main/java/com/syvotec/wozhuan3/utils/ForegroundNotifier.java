/*
 * Builds and posts the app's notifications. Message and missed-call alerts use the high-importance
 * "message_notif" channel, the foreground service uses a low-importance ongoing notification with
 * id 1337, and generic alerts use a "brirodor_notif" channel with a vibration pattern.
 * startForegroundNotification posts buildDefaultNotification under id 1337, the same id
 * cancelNotification removes. Most notifications open SplashActivity with msgContent and
 * notificationID extras, while showAlert opens the activity class it is given. Only showAlert
 * caches the NotificationManager in the static field; the other methods look it up each time.
 */
package com.syvotec.wozhuan3.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.ui.main.SplashActivity;

import java.util.Random;

public class ForegroundNotifier {

    private ForegroundNotifier() {
    }

    /**
     * Filled on the first showAlert call and reused after that.
     */
    private static NotificationManager notificationManager;
    private static Random random = new Random();
    /**
     * This value is only written into the message intent's notificationID extra; the message
     * notification itself is posted under a random id.
     */
    private static int notificationId = 788;

    public static void cancelNotification(final Context context) {
        // Both branches cancel id 1337, the id under which startForegroundNotification posts. The
        // typed getSystemService overload exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.cancel(1337);
        } else {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(1337);
        }
    }

    public static void notifyMessage(Context context, String from, String msg) {
        showMessageNotification(context, from, msg);
    }

    public static void showMessageNotification(Context context, String from, String msg) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("msgContent", msg);
        intent.putExtra("notificationID", notificationId);
        // Using the current time, truncated to int, as the request code gives each PendingIntent
        // its own identity, so FLAG_UPDATE_CURRENT does not overwrite the extras of earlier
        // message notifications. Two calls in the same millisecond would share one.
        PendingIntent contentIntent = AndroidUtils.getPendingIntentWithFlags(context,
                (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT, AndroidUtils.PendingIntentType.activity);
        // BigTextStyle lets the full message expand beyond one line. PRIORITY_MAX matters only
        // below API 26, where channel importance does not apply.
        Notification n = newBuilder(context)
                .setContentTitle(from)
                .setContentText(msg)
                .setSmallIcon(R.drawable.ic_haina)
                .setStyle(new Notification.BigTextStyle().bigText(msg))
                .setContentIntent(contentIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .build();
        // Assigning flags replaces whatever the builder set. AUTO_CANCEL dismisses the
        // notification on tap, and INSISTENT repeats the sound until the user responds.
        n.flags = Notification.FLAG_AUTO_CANCEL
                | Notification.FLAG_INSISTENT;
        // Vibration is added only when the notify_vibrate setting is on; on API 26 and later the
        // channel's own settings take precedence over these defaults.
        if (ForwardPrefs.isSettingOn(context, "notify_vibrate")) {
            n.defaults |= Notification.DEFAULT_VIBRATE;
        }
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A random id per call keeps every message as a separate notification instead of replacing
        // the previous one.
        notificationManager.notify(
                random.nextInt(Integer.MAX_VALUE),
                n);
    }

    public static void showMissedNotification(Context context, String from, String msg) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("msgContent", msg);
        int notificationId = 786;
        intent.putExtra("notificationID", notificationId);
        PendingIntent contentIntent = AndroidUtils.getPendingIntent(context,
                (int) System.currentTimeMillis(), intent,
                AndroidUtils.PendingIntentType.activity);
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Text longer than 45 characters is cut to its first 45, and a null msg throws
        // NullPointerException here.
        if (msg.length() > 45)
            msg = msg.substring(0, 45);

        Notification.Builder b = newBuilder(context);
        b.setAutoCancel(true);
        b.setContentTitle(from);
        b.setContentText(msg);
        b.setSmallIcon(R.drawable.ic_missed);
        b.setContentIntent(contentIntent);
        // Combined with auto-cancel, an ongoing notification cannot be swiped away but disappears
        // when tapped.
        b.setOngoing(true);
        b.setNumber(100);

        // The fixed id Integer.MAX_VALUE makes each missed-call notice replace the previous one.
        // getNotification is the older name for build.
        nm.notify(Integer.MAX_VALUE, b.getNotification());
    }

    /**
     * Returns a builder for message and missed-call notifications. On API 26 and later it is
     * bound to the high-importance "message_notif" channel.
     */
    private static Notification.Builder newBuilder(Context context) {
        // Creating a channel that already exists only updates its name, so repeating this for
        // every notification does not reset the user's changes to the channel.
        Notification.Builder b = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("message_notif",
                    context.getString(R.string.notification_default_title),
                    NotificationManager.IMPORTANCE_HIGH);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
            b.setChannelId(channel.getId());
        }
        return b;
    }

    private static int getNotificationIcon(Context context) {
        return R.drawable.ic_stat_notify;
    }

    public static Notification buildDefaultNotification(Context context) {
        String defaultTitle = context.getString(R.string.not_started_tip);
        String msgText;
        // Shows auto_switch_disabled_tip when automatic ringer switching is off, and the
        // not_started_tip text otherwise.
        if (!RingerSettingUtils.isAutoSwitch(context)) {
            msgText = context.getString(R.string.auto_switch_disabled_tip);
        } else
            msgText = defaultTitle;
        return buildNotification(context, msgText);
    }


    public static Notification buildNotification(Context context, String msgText) {
        String defaultTitle = context.getString(R.string.notification_default_title);
        String msg = msgText;
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("msgContent", msg);
        int notificationId = 1337;
        intent.putExtra("notificationID", notificationId);
        PendingIntent contentIntent = AndroidUtils.getPendingIntent(context,
                (int) System.currentTimeMillis(), intent,
                AndroidUtils.PendingIntentType.activity);
        RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(), R.layout.layout_go_cast_notification);
        remoteViews.setImageViewResource(R.id.iv_cast_notification,
                getNotificationIcon(context));
        remoteViews.setTextViewText(R.id.tv_cast_title, defaultTitle);
        remoteViews.setTextViewText(R.id.tv_cast_desc, msg);
        // Below API 26 the channel id is an empty string, which NotificationCompat ignores on
        // those versions.
        String GOING_NOTIF_CHANNEL_ID = ensureGoingChannel(context);
        // PRIORITY_MIN and the IMPORTANCE_LOW channel keep this service notice unobtrusive.
        // Ongoing stops swipe dismissal despite setAutoCancel.
        Notification notification = new NotificationCompat.Builder(context,
                GOING_NOTIF_CHANNEL_ID)
                .setContentTitle(defaultTitle)
                .setContentText(msg)
                .setSmallIcon(R.drawable.ic_haina)
                .setAutoCancel(true)
                .setOngoing(true)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_MIN).build();
        return notification;

    }


    public static void showAlert(Context context, String title, String msg, Class activityClass) {
        String channelId = "brirodor_notif";
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= 26) {

            // The channel is created only once, and its name comes from the first alert's title.
            // Its vibration and importance are fixed at creation, because the system ignores later
            // changes to those settings on an existing channel.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(true);
                // Values are milliseconds that alternate between waiting and vibrating: wait 100,
                // vibrate 200, wait 300, and so on.
                long[] pattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
                channel.setVibrationPattern(pattern);
                notificationManager.createNotificationChannel(channel);
            }


            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            Intent intent = new Intent(context, activityClass);

            PendingIntent localPendingIntent = AndroidUtils.getPendingIntent(
                    context, 0, intent, AndroidUtils.PendingIntentType.activity);
            builder.setContentTitle(title)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentText(msg)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true).setContentIntent(localPendingIntent)
                    .setTicker(msg);
            builder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            Notification notification = builder.build();

            // The fixed id 0 makes each alert replace the previous one.
            // NotificationHelper.showNotification also posts under id 0, so the two kinds replace
            // each other.
            notificationManager.notify(0, notification);

        } else {
            // Below API 26 the channel id is ignored, and PRIORITY_HIGH together with DEFAULT_ALL
            // provides the prominence that the channel importance gives on newer versions.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            Intent intent = new Intent(context, activityClass);
            PendingIntent localPendingIntent = AndroidUtils.getPendingIntent(
                    context, 0, intent, AndroidUtils.PendingIntentType.activity);
            builder.setContentTitle(title)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentText(msg)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true).setContentIntent(localPendingIntent)
                    .setTicker(msg).setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            Notification notification = builder.build();
            notificationManager.notify(0, notification);

        }
    }

    /**
     * Returns "GOING_NOTIF_CHANNEL_ID" on API 26 and later, after creating that channel, and an
     * empty string below that.
     */
    private static String ensureGoingChannel(Context context) {
        String GOING_NOTIF_CHANNEL_ID = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.notification_going_title);
            NotificationChannel notificationChannel =
                    new NotificationChannel(
                            "GOING_NOTIF_CHANNEL_ID", channelName,
                            NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
            GOING_NOTIF_CHANNEL_ID = notificationChannel.getId();
        }
        return GOING_NOTIF_CHANNEL_ID;
    }

    /**
     * Does nothing below API 26. Any exception from building the notification or from
     * startForeground is swallowed.
     */
    public static void startForegroundNotification(Service thisService, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {

                Notification notification = buildDefaultNotification(context);

                thisService.startForeground(1337, notification);

            } catch (Exception ex) {

            }

        }
    }
}
