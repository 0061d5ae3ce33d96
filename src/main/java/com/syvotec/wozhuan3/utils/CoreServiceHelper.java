/*
 * Controls the foreground state of a running service and starts or stops LanrenGoingService. The
 * foreground state is driven by local broadcasts. registerFwdStateReceiver attaches one receiver
 * to two actions. That receiver promotes the service to the foreground or demotes it, depending on
 * boolean extras. startCoreServices launches the service on a background thread, but only when the
 * auto-switch and foreground-service consent settings both pass. stopCoreServices stops that same
 * service class.
 */
package com.syvotec.wozhuan3.utils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syvotec.wozhuan3.LanrenGoingService;

public final class CoreServiceHelper {
    /**
     * Registers a single receiver for both actions and returns it so the caller can reuse or
     * unregister it. The switch extra defaults to true, which means foreground; the ongoing extra
     * defaults to the switch state.
     */
    public static BroadcastReceiver registerFwdStateReceiver(
            final Service context, BroadcastReceiver br) {

        final String ACTION = "com.syvotec.wozhuan3.FWD_SWITCH_CHANGED";
        final String ONGOING_ACTION = "com.syvotec.wozhuan3.FWD_ONGOING_STATE_CHANGED";
        if (br == null) {
            br = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    // Each extra is keyed by its own action string. The last block decides the
                    // final state. For example, switch=true with ongoing=false starts the
                    // foreground notification and then removes it. Both calls use notification id
                    // 1337, so the second start replaces the same notification.
                    boolean fwdingOn = intent.getBooleanExtra(ACTION, true);
                    if (fwdingOn) {
                        context.startForeground(
                            1337,
                            ForegroundNotifier.buildDefaultNotification(ctx)
                        );
                    } else {
                        context.stopForeground(true);
                    }

                    boolean ongoing = intent.getBooleanExtra(ONGOING_ACTION, fwdingOn);
                    if (ongoing) {
                        context.startForeground(
                            1337,
                            ForegroundNotifier.buildDefaultNotification(ctx)
                        );
                    } else {
                        context.stopForeground(true);
                    }
                }
            };
        }

        // Unregistering first means a receiver that is passed in again ends up with one
        // registration per filter. Without it, each call would add duplicate deliveries.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(br);
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(br, new IntentFilter(ACTION));

        LocalBroadcastManager.getInstance(context)
                .registerReceiver(br, new IntentFilter(ONGOING_ACTION));

        return br;
    }

    public static void startCoreServices(Context context) {

        // 全局关闭，则什么也不干
        if (LogicUtils.and(
            RingerSettingUtils.isAutoSwitch(context),
            RingerSettingUtils.isFgsConsent(context)
        )) {

            DebugLog.recordDebug(context, "startCoreServices ...");

            // The service is started off the caller's thread. Any failure, such as the platform
            // refusing a start from the background, is caught and logged rather than thrown.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    if (context == null) {
                        return;
                    }

                    Intent service = new Intent(context, LanrenGoingService.class);

                    try {
                        // From Android O onward, a background app must use startForegroundService.
                        // The started service then has to call startForeground promptly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startForegroundService(service);
                        } else {
                            context.startService(service);
                        }
                        DebugLog.recordDebug(context, "job service start going ok");

                    } catch (Exception ex) {
                        DebugLog.logError("BriroDorGoingService start failed,", ex);
                    }
                }
            }).start();
        } else {
            DebugLog.recordDebug(context, "startCoreServices skipped, global switch off or consent not granted.");
        }
    }

    public static void stopCoreServices(Context context) {
        // A null context is ignored. A failure from stopService is logged instead of propagating.
        if (context == null) return;
        try {
            context.stopService(new Intent(context, LanrenGoingService.class));
            DebugLog.recordDebug(context, "stopCoreServices done.");
        } catch (Exception e) {
            DebugLog.logError("stopCoreServices failed,", e);
        }
    }
}
