package com.syvotec.wozhuan3;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.common.domain.SendNetRequest;
import com.syvotec.wozhuan3.common.domain.wx.SendWxRequest;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.FcmRequestQueue;
import com.syvotec.wozhuan3.utils.RuleForwarder;
import com.syvotec.wozhuan3.utils.WxForwardHelper;

/**
 * Started for each forward through the network (type "netpush" or "wx"). After a minute it looks
 * whether the request went out; if not, the text goes to the target number by plain SMS instead.
 * Extras: msgKey, toAddress, type and netpushRequestJson or wxRequestJson.
 */
public class CheckFwdmsgByNetworkService extends Service {

    /**
     * 60 seconds.
     */
    private static final long TIMEOUT = 60 * 1000L;
    private static final Gson gson = new Gson();

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String type = intent.getStringExtra("type");
        if ("wx".equals(type)) {
            // The helper waits and falls back on its own thread.
            SendWxRequest r = gson.fromJson(intent.getStringExtra("wxRequestJson"), SendWxRequest.class);
            if (r != null) {
                WxForwardHelper.scheduleTimeoutCheck(getApplicationContext(), r);
            }
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if ("netpush".equals(type)) {
            final SendNetRequest r = gson.fromJson(intent.getStringExtra("netpushRequestJson"), SendNetRequest.class);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(TIMEOUT);
                        checkNetRequest(r);
                    } catch (Exception e) {
                        DebugLog.logError("net push timeout check failed", e);
                    } finally {
                        stopSelf(startId);
                    }
                }
            }).start();
            return START_NOT_STICKY;
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Falls back once per request: DB_NETPUSH_FWDOLD_MAP marks the request as sent the old way.
     */
    private void checkNetRequest(SendNetRequest r) {
        if (r == null || FcmRequestQueue.isSent(getApplicationContext(), r)) {
            return;
        }
        String old = SettingsStore.getInstance(this).getMapValue(this, "DB_NETPUSH_FWDOLD_MAP", r.getKey());
        if ("true".equals(old)) {
            return;
        }
        DebugLog.recordDebug(this, "net push " + r.getSmsKey() + " timed out, forwarding by sms to " + r.getTargetNumber());
        RuleForwarder.forwardRawSms(r.getSmsFrom(), r.getTargetNumber(), r.getBody(), r.getSmsKey(), this, true, null);
        SettingsStore.getInstance(this).putMapValue(this, "DB_NETPUSH_FWDOLD_MAP", r.getKey(), "true");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
