/*
 * Runs a sticky foreground Android service that listens for local broadcasts about new messages,
 * turns their JSON extras into message objects and passes them to lazily created processors. One
 * action carries SMS or MMS data and another carries notification forward requests; both go
 * through a single receiver that picks the path by action. onCreate and every onStartCommand
 * register that receiver. onStartCommand also starts the foreground notification, registers a
 * state receiver kept in a static field, and schedules a timer that periodically empties both
 * processors' buffers. onDestroy cancels the timer and unregisters the local receiver.
 */
package com.syvotec.wozhuan3;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import app.text.StringUtils;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.MmsMessageIn;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.CoreServiceHelper;
import com.syvotec.wozhuan3.utils.ForegroundNotifier;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BriroDorFwdService extends Service {
    /**
     * registerLock guards setup in registerReceivers, while smsLock and notifLock guard lazy
     * processor creation in the two handlers.
     */
    private Object registerLock = new Object();
    private Object smsLock = new Object();
    private Object notifLock = new Object();
    private BroadcastReceiver changeReceiver;
    private NewSMSProcessor4 smsProcessor;
    private NewSMSProcessor4 notifProcessor;
    /**
     * Null means nothing is scheduled; onDestroy resets it so a later start can schedule again.
     */
    private Timer clearTimer = null;
    private static Gson gson = new Gson();
    private Random random = new Random();
    /**
     * Static, so it outlives a single service instance and later starts pass the existing receiver
     * back instead of making a new one.
     */
    private static BroadcastReceiver sharedReceiver;

    public BriroDorFwdService() {
    }

    /**
     * Drops null input, creates the processor if it is missing, then processes on the thread that
     * delivered the broadcast.
     */
    private void handleSms(MessageIn mi) {
        if (mi == null) {
            return;
        }
        synchronized (smsLock) {
            if (smsProcessor == null) {
                smsProcessor = new NewSMSProcessor4((App)this.getApplication());
            }
        }
        DebugLog.recordDebugIfEnabled(this.getApplicationContext(), "dofwd got sms,key:" + mi.getKey() + "," + mi.getBody());

        smsProcessor.process(mi);
    }

    /**
     * Unlike the SMS path, there is no null check, so mfi must be non-null.
     */
    private void handleNotification(MsgFwdRequest mfi) {
        synchronized (notifLock) {
            if (notifProcessor == null) {
                notifProcessor = new NewSMSProcessor4(this.getApplication());
            }
        }
        DebugLog.recordDebugIfEnabled(this.getApplicationContext(), "dofwd mfr got new message,key:" + mfi.getContent());
        notifProcessor.process(mfi);
    }

    private class SmsChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.syvotec.wozhuan3.SO_CHANGED_MI")) {
                String smsInfo = intent.getStringExtra("com.syvotec.wozhuan3.SO_CHANGED_MI");
                String type = intent.getStringExtra("type");
                MessageIn mi = null;
                // A missing or empty type yields a plain MessageIn and "mms" yields the
                // MmsMessageIn subtype; any other type leaves mi null, so the message is dropped
                // below.
                if (StringUtils.isEmpty(type)) {
                    mi = gson.fromJson(smsInfo, MessageIn.class);
                } else if (type.equals("mms")) {
                    mi = gson.fromJson(smsInfo, MmsMessageIn.class);
                }
                if (mi == null) {
                    return;
                }
                DebugLog.recordDebugIfEnabled(context, "fwd service got mi " + mi.getBody() + " type " + type);
                handleSms(mi);
            } else if (intent.getAction().equals("com.syvotec.wozhuan3.SO_CHANGED_NOTIF")) {
                String smsInfo = intent.getStringExtra("com.syvotec.wozhuan3.SO_CHANGED_NOTIF");
                MsgFwdRequest mfr = gson.fromJson(smsInfo, MsgFwdRequest.class);
                // Logged unconditionally, while the SMS path logs only when debugging is enabled.
                DebugLog.recordDebug(BriroDorFwdService.this.getApplicationContext(), "fwd service got mfr " + mfr.getContent());
                handleNotification(mfr);
            }
        }
    }


    private void registerReceivers() {
        synchronized (registerLock) {
            if (changeReceiver == null) {
                changeReceiver = new SmsChangeReceiver();
            }
            if (notifProcessor == null) {
                notifProcessor = new NewSMSProcessor4(this.getApplication());
            }
            if (smsProcessor == null) {
                smsProcessor = new NewSMSProcessor4((App)this.getApplication());
            }
            // Unregistering first keeps repeated calls from onCreate and each onStartCommand from
            // stacking duplicate registrations of the same receiver.
            LocalBroadcastManager.getInstance(this.getBaseContext()).unregisterReceiver(changeReceiver);
            // One receiver instance is registered under both filters, so a single unregister
            // removes both.
            LocalBroadcastManager.getInstance(this.getBaseContext()).registerReceiver(changeReceiver,
                    new IntentFilter("com.syvotec.wozhuan3.SO_CHANGED_MI"));
            LocalBroadcastManager.getInstance(this.getBaseContext()).registerReceiver(changeReceiver,
                    new IntentFilter("com.syvotec.wozhuan3.SO_CHANGED_NOTIF"));
        }
    }

    private void scheduleClearTimer() {
        // Runs only while no timer exists, so repeated start commands schedule once.
        if (clearTimer == null) {
            clearTimer = new Timer();
            Calendar calendar = Calendar.getInstance();
            // Sets the 12-hour-clock hour to 1 and keeps AM/PM, minutes and seconds: at 14:37:20
            // this gives 13:37:20, which is already past, so Timer runs the task at once and then
            // every 12 hours.
            calendar.set(Calendar.HOUR, 1);
            Date time = calendar.getTime();
            // Clears the processors' buffers every 12 hours.
            clearTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        DebugLog.recordDebug(BriroDorFwdService.this.getApplicationContext(), "clearProcessorBufferTimer started...");
                        smsProcessor.clearBuffer();
                        notifProcessor.clearBuffer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, time, 1000 * 60 * 60 * 12);
        }
    }

    @Override
    public void onCreate() {
        DebugLog.recordDebug(this.getApplicationContext(), "fwd service create");
        registerReceivers();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.recordDebug(this.getApplicationContext(), "fwd service onStart");
        // Enters foreground state before the rest of the setup.
        ForegroundNotifier.startForegroundNotification(this, getBaseContext());
        if (sharedReceiver == null) {
            sharedReceiver = CoreServiceHelper.registerFwdStateReceiver(this, null);
        } else {
            CoreServiceHelper.registerFwdStateReceiver(this, sharedReceiver);
        }
        registerReceivers();
        scheduleClearTimer();
        // The system recreates the service after killing it, and the intent is not read here, so a
        // null intent on restart is harmless.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (clearTimer != null) {
            clearTimer.cancel();
            clearTimer = null;
        }
        if (changeReceiver != null) {
            LocalBroadcastManager.getInstance(this.getBaseContext()).unregisterReceiver(changeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
