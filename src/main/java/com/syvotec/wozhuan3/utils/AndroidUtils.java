package com.syvotec.wozhuan3.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AndroidUtils {

    public enum PendingIntentType {
        activity, broadcast
    }

    /**
     * A PendingIntent that starts the activity or sends the broadcast; it is immutable where the
     * platform has the flag.
     */
    public static PendingIntent getPendingIntent(Context context, int requestCode, Intent intent, int flags,
                                                 PendingIntentType type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        if (type == PendingIntentType.broadcast) {
            return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    public static PendingIntent getPendingIntent(Context context, int requestCode, Intent intent,
                                                 PendingIntentType type) {
        return getPendingIntent(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT, type);
    }

    public static PendingIntent getPendingIntentWithFlags(Context context, int requestCode, Intent intent, int flags,
                                                          PendingIntentType type) {
        return getPendingIntent(context, requestCode, intent, flags, type);
    }

    public static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent, int flags,
                                                    PendingIntentType type) {
        return getPendingIntent(context, requestCode, intent, flags, type);
    }
}
