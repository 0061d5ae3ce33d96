package com.syvotec.wozhuan3;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import app.config.ServerUrls;
import app.forward.FeedbackPostTask;
import app.text.CipherUtils;

import com.google.gson.Gson;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.LcInfo;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.utils.AppConfigUtil;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.AutoForwardSettings;
import com.syvotec.wozhuan3.utils.AutoSwitchUtil;
import com.syvotec.wozhuan3.utils.Base64Utils;
import com.syvotec.wozhuan3.utils.BroadcastUtils;
import com.syvotec.wozhuan3.utils.CallHelper;
import com.syvotec.wozhuan3.utils.RingerSettingUtils;
import com.syvotec.wozhuan3.utils.CoreServiceHelper;
import com.syvotec.wozhuan3.utils.DateUtils;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.EmailForwarder;
import com.syvotec.wozhuan3.utils.ForegroundNotifier;
import com.syvotec.wozhuan3.utils.ForwardCountUtil;
import com.syvotec.wozhuan3.utils.HttpRequestHelper;
import com.syvotec.wozhuan3.utils.JsonListCodec;
import com.syvotec.wozhuan3.utils.LicenseUtils;
import com.syvotec.wozhuan3.utils.NetworkUtil;
import com.syvotec.wozhuan3.utils.ActivationNotifier;
import com.syvotec.wozhuan3.utils.PriorityThread;
import com.syvotec.wozhuan3.utils.RetrySettings;
import com.syvotec.wozhuan3.utils.ServiceHolder;
import com.syvotec.wozhuan3.utils.SmsForwarder2;
import com.syvotec.wozhuan3.utils.StatusUtils;
import com.syvotec.wozhuan3.utils.WxForwardHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Map;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

/**
 * Started service that, on every start command, posts the foreground notification, registers the
 * forward-state receiver and hands startup work to background threads. onCreate is empty, so all
 * of this repeats on each start.
 */
public class BriroDorCoreService extends Service {
    /**
     * Static so one receiver instance outlives service instances; later starts pass it back in
     * instead of creating another.
     */
    private static BroadcastReceiver receiver = null;
    HttpRequestHelper requester = new HttpRequestHelper();
    private static Gson gson = new Gson();
    /**
     * Counts consecutive low-volume skips of checkLcInfo. After 10 skips in a row the check runs
     * anyway. It is an instance field, so it resets when the service is recreated.
     */
    private int skipCount = 0;

    /**
     * Acts only for a licensed install (isLicenseValid also passes the free version) with the
     * notify switch on.
     */
    private void closeFwdSwitch() {
        if (!LicenseUtils.isProEnabled(getBaseContext())) return;
        if (ActivationNotifier.isNotifySwitchOn(getBaseContext())) {
            ActivationNotifier.notifyActivation(getBaseContext(), false);
        }
    }

    /**
     * Turns the auto switch off only if it is on. Exceptions are swallowed so the calling thread
     * carries on to showDataWarning.
     */
    private void closeAutoFwd(Context context) {
        try {
            if (!AutoSwitchUtil.isDebugEnabled(context)) return;
            AutoSwitchUtil.setDebugEnabled(context, false);
        } catch (Exception e) {
        }
    }

    /**
     * A limit of 0 or less means no limit. Work starts only when the month count is strictly above
     * the limit: with limit 100, a count of 100 returns and 101 proceeds.
     */
    private void checkMonthlyLimit() {
        int limit = AutoForwardSettings.getMonthlyLimit(getBaseContext());
        if (limit <= 0) return;

        int cnt = ForwardCountUtil.getMonthlyCount(getBaseContext());
        if (cnt <= limit) return;
        if (AutoForwardSettings.isAutoCloseEnabled(getBaseContext()) && cnt > limit) {
            // The closed flag stops the switch from being written and logged again on every start.
            if (!AutoForwardSettings.isAutoClosed(getBaseContext())) {
                SettingsStore.getInstance(getBaseContext()).putValue(getApplicationContext(), "autoswitch", "false");
                AutoForwardSettings.setAutoClosed(getBaseContext());
                DebugLog.logInfo("auto close fwd switch ok,because " + cnt + ">" + limit + ",month=" + ForwardCountUtil.getCurrentMonth());
            } else {
                DebugLog.logInfo("auto close fwdswitch skipped,because " + ForwardCountUtil.getCurrentMonth() + " already closed.");
            }
        }

        // The notified flag is checked once, before both channels, so one call may send both the
        // SMS and the email. Either channel sets the flag, and that ends all later alerts.
        if (!AutoForwardSettings.isLimitNotifyEnabled(getBaseContext())) return;
        if (AutoForwardSettings.isLimitNotified(getBaseContext())) return;

        String phone = AutoForwardSettings.getNotifyPhone(getBaseContext());
        if (TextUtils2.isNotBlank(phone)) {
            SmsForwarder2.sendSmsWithLog(this, String.format(this.getString(R.string.str_limited_alert), String.valueOf(cnt), String.valueOf(limit)), phone);
            AutoForwardSettings.markLimitNotified(getBaseContext());
        }

        String email = AutoForwardSettings.getNotifyEmail(getBaseContext());
        // Without a network the email is skipped. If the SMS already set the flag, the email is
        // not attempted on later starts.
        if (TextUtils2.isNotBlank(email) && NetworkUtil.isNetworkConnecting(getBaseContext())) {
            // Synthetic message that only carries the alert body through the email forwarder.
            MessageIn mi = new MessageIn();
            mi.setFromAddress("111111");
            mi.setRecvDate(System.currentTimeMillis());
            mi.setMessageId("121212");
            mi.setBody(String.format(this.getString(R.string.str_limited_alert), cnt, limit));
            EmailForwarder.sendEmailNow(this, mi, email);
            AutoForwardSettings.markLimitNotified(getBaseContext());
        }
    }

    /**
     * Needs privacy consent. A low-volume skip is honoured up to 10 times in a row, and the 11th
     * call proceeds. The network check comes before the counter reset, so being offline keeps the
     * count. After that, the check runs at most once per 3 days.
     */
    private void checkLcInfo() {
        if (!AppUtils.isPrivacyAgreed(getBaseContext())) return;
        final int count = ForwardCountUtil.getMonthlyCount(getBaseContext());
        boolean shouldSkip = shouldSkipLcCheck(count);
        if (shouldSkip && this.skipCount < 10) {
            DebugLog.recordDebugIfEnabled(getBaseContext(), "no need checkLcInfo,fwd count low");
            this.skipCount ++;
            return;
        }

        if (!NetworkUtil.isNetworkConnecting(getBaseContext())) return;
        this.skipCount = 0;

        if (isLcInfoRecentlyChecked()) return;

        final Context baseContext = getBaseContext();
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
                // Payload is device id, current time and month count joined by "@@@". It is
                // encrypted with a fixed key string, then Base64-encoded into the query parameter.
                String ts = Base64Utils.encode(CipherUtils.crypt(App.getDeviceId(getBaseContext()) + "@@@" + System.currentTimeMillis() + "@@@" + count, "lcInfoD"));
                String url = ServerUrls.getSmsWebServiceUrl(baseContext) + "/lcInfo?d=" + ts;
                emitter.onNext(requester.httpGet(baseContext, url));
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).subscribe(new Observer() {

            // The decrypted result must contain "@@@" to be used. "false" is tested before "true",
            // case-insensitively, so a string holding both counts as a failure.
            public void handleResult(String result) {
                try {
                    com.google.gson.Gson gson2 = new Gson();
                    LcInfo lcInfo = gson2.fromJson(result, LcInfo.class);
                    if (lcInfo == null) return;
                    final String s = Base64Utils.decode(CipherUtils.crypt(lcInfo.getResult(), "lcInfo"));
                    if (s != null && s.contains("@@@")) {
                        if (s.toLowerCase().contains("false")) {
                            SettingsStore.getInstance(getBaseContext()).increaseCount(baseContext, "DB_LCINFO_FAILED_COUNT", 1);
                            // Once the stored failure count reaches 3, every further failure
                            // repeats the upgrade prompt and the broadcast.
                            if (isLcInfoFailed()) {
                                if (!LicenseUtils.isPaidUser(baseContext)) {
                                    LicenseUtils.promptUpgrade(baseContext);
                                }
                                BroadcastUtils.sendBroadcastTo(baseContext, "com.brirodor.wozhuan3.main", baseContext.getString(R.string.str_lcinfo_failed));
                            }
                        } else if (s.toLowerCase().contains("true")) {
                            SettingsStore.getInstance(getBaseContext()).removeValue(baseContext, "DB_LCINFO_FAILED_COUNT");
                        }
                        // The third part is the server's count. The local month count is only ever
                        // raised: server 40 and local 25 gives 40, while server 10 and local 25
                        // leaves 25. A bad number is caught below.
                        String[] arr = s.split("@@@");
                        if (arr.length == 3) {
                            int cnt = Integer.parseInt(arr[2]);
                            if (cnt > ForwardCountUtil.getMonthlyCount(baseContext)) {
                                ForwardCountUtil.setMonthlyCount(baseContext, cnt);
                            }
                        }
                    } else {
                        DebugLog.recordDebugIfEnabled(getBaseContext(), "not valid lcInfo result:" + s);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The timestamp is written even when parsing fails or the result is invalid,
                    // so the 3-day wait follows any response that reaches here. onError writes
                    // nothing, so a failed request is retried on the next start.
                    SettingsStore.getInstance(getBaseContext()).putValue(baseContext, "DB_LCINFO_LAST", String.valueOf(System.currentTimeMillis()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                DebugLog.logError("", throwable);
            }

            @Override
            public void onNext(Object o) {
                handleResult((String) o);
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {}
        });
    }

    private void showDataWarning(Context context) {
        if (WxForwardHelper.isExtraRdaysNearLimit(context)) {
            ForegroundNotifier.showMissedNotification(context, context.getString(R.string.str_weixin_extra_r_alert_title), context.getString(R.string.str_weixin_extra_r_alert));
        }
    }

    private void startSyncThread() {
        new Thread(new Runnable() {
            public void run() {
                StatusUtils.forwardSmsRange(getBaseContext(), 100, 5);
            }
        }).start();
    }

    /**
     * Backs up when no state map is stored at all, or when today's entry is missing or false. An
     * empty needBackup means no backup.
     */
    private void scheduleBackup() {
        if (!AppConfigUtil.isBackupEnabled(getBaseContext())) return;
        String today = DateUtils.formatDay(System.currentTimeMillis());
        String todayBackedUp = SettingsStore.getInstance(getBaseContext()).getValue(getApplicationContext(), "BACKUP_DAILY_STATE_MAP");
        String needBackup = "";
        if (todayBackedUp == null) {
            needBackup = "yes";
        }
        if (needBackup.isEmpty()) {
            Map<?, ?> map = JsonListCodec.booleanMapFromJson(todayBackedUp);
            Boolean o = (Boolean) map.get(today);
            if (o == null || !o.booleanValue()) {
                needBackup = "yes";
            }
        }

        if (!needBackup.isEmpty()) {
            AppConfigUtil.backupSettings(getBaseContext());
            DebugLog.recordDebug(getApplicationContext(), "backuping settings on schedule " + today);
        }
    }

    /**
     * True when the last check was under 3 days ago (259,200,000 ms). A missing or unparseable
     * value counts as never checked.
     */
    private boolean isLcInfoRecentlyChecked() {
        String lastSync = SettingsStore.getInstance(getBaseContext()).getValue(getApplicationContext(), "DB_LCINFO_LAST");
        if (TextUtils2.isNotBlank(lastSync)) {
            try {
                long sync = Long.parseLong(lastSync);
                long now = System.currentTimeMillis();
                if (now - sync < (long) 3 * 24 * 60 * 60 * 1000) {
                    return true;
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return false;
    }
    /**
     * Returns true to skip. Unpaid: skip while count <= 15. Paid trial, or paid with a matching
     * channel: skip while count <= 150. Any other paid user: skip while count <= 75, so a count of
     * 80 is checked.
     */
    private boolean shouldSkipLcCheck(int count) {
        boolean paid = LicenseUtils.isPaidUser(getBaseContext());
        boolean skip = false;
        if (!paid) {
            if (count > 15) return skip;
        } else {
            skip = (count <= 75);
            if (LicenseUtils.isTrialUser(getBaseContext())) {
                if (count > 150) return skip;
            } else {
                if (AppUtils.isAppChannelContains(getBaseContext()) || AppUtils.isAppChannelPrefixed2(getBaseContext())) {
                    if (count > 150) return skip;
                } else {
                    return skip;
                }
            }
        }
        return true;
    }

    /**
     * Failed once the stored count is 3 or more. A missing or unparseable value means not failed.
     */
    private boolean isLcInfoFailed() {
        String lastSync = SettingsStore.getInstance(getBaseContext()).getValue(getApplicationContext(), "DB_LCINFO_FAILED_COUNT");
        long cnt = 0;
        boolean failed = false;
        if (lastSync != null) {
            try {
                cnt = Long.parseLong(lastSync);
                if (cnt >= 3) {
                    failed = true;
                }
            } catch (Exception e) {
                DebugLog.logError("", e);
            }
        }
        return failed;
    }

    /**
     * Sends only non-blank feedback. Nickname and mobile go in as stored, possibly null.
     */
    private void sendFeedback() {
        try {
            String feedback = SettingsStore.getInstance(getBaseContext()).getValue(getApplicationContext(), "feedback");
            if (feedback == null || feedback.trim().length() == 0) return;
            JSONObject fp = new JSONObject();
            fp.put("feedback", feedback);
            fp.put("deviceId", App.getDeviceId(getBaseContext()));
            String userName = SettingsStore.getInstance(getBaseContext()).getValue(getApplicationContext(), "user.nickname");
            String mobileNumber = SettingsStore.getInstance(getBaseContext()).getValue(getApplicationContext(), "user.mobile");
            fp.put("userName", userName);
            fp.put("mobileNumber", mobileNumber);
            AsyncTask uploader =
                    new FeedbackPostTask(getBaseContext());
            uploader.execute(new String[]{ServerUrls.getSmsWebServiceUrl(getBaseContext()) + "/feedback", fp.toString()});
        } catch (Exception e) {
            DebugLog.logError("", e);
        }
    }

    /**
     * Requires the auto switch consent. Unpaid users retry only while the month count is 15 or
     * less. Paid users always pass, subject to the retry setting.
     */
    private void retryUnforwardedSms(final Context context) {
        if (!RingerSettingUtils.isAutoSwitch(context))
            return;
        new PriorityThread(new Runnable() {
            @Override
            public void run() {
                try {
                    DebugLog.recordDebug(getApplicationContext(), "LanrenRetryService 347 start check unfwdsms ...");
                    int checkFwdMins = RetrySettings.getCheckMins(context);
                    boolean doit = LicenseUtils.isPaidUser(context);
                    if (!doit) {
                        int cnt = ForwardCountUtil.getMonthlyCount(context);
                        if (cnt > 15) {
                            DebugLog.recordDebugIfEnabled(context, "max fwd count exceeded:" + cnt + ",retry aborted");
                            doit = false;
                        } else {
                            doit = true;
                        }
                    }
                    if (RetrySettings.isRetryOn(context) && doit) {
                        SmsForwarder2.checkUnforwardedSms(context, true, checkFwdMins);
                    }
                } catch (Exception e) {
                    DebugLog.logError("LanrenRetryService check unforwarded error:" + e.getMessage(), e);
                }
            }
        }).start();

    }

    /**
     * Registers the same three observers that shutdownServices removes.
     */
    private void initServices() {
        App app = (App) getApplication();
        SmsForwarder2.registerSmsObserver(app, getBaseContext());
        SmsForwarder2.registerMmsObserver(app, getBaseContext());
        CallHelper.registerPhoneObserver(app, getBaseContext());
    }

    /**
     * All steps run in order on one thread. An exception in any step skips the rest, including
     * marking the service as running.
     */
    private void startStartupTasks() {
        if (!AppUtils.isPrivacyAgreed(getBaseContext())) {
            return;
        }
        // 普通任务，放在独立线程
        new PriorityThread(new Runnable() {
            public void run() {
                try {
                    checkLcInfo();
                    sendFeedback();
                    scheduleBackup();
                    startSyncThread();
                    closeFwdSwitch();
                    ServiceHolder.getInstance().setRunning(getBaseContext(), true);
                    AppUtils.applyRetainDays(getBaseContext());
                } catch (Exception e) {
                    Log.e("WoZhuan2", e.getMessage());
                }
            }
        }).start();
    }

    private void shutdownServices() {
        App app = (App) getApplication();
        SmsForwarder2.unregisterSmsObserver(app, getBaseContext());
        SmsForwarder2.unregisterMmsObserver(app, getBaseContext());
        CallHelper.unregisterPhoneObserver(app, getBaseContext());
    }

    @Override
    public void onCreate() {
    }

    /**
     * Errors are logged so that super.onDestroy always runs.
     */
    @Override
    public void onDestroy() {
        try {
            shutdownServices();
            stopForeground(true);
            stopSelf();
        } catch (Exception e) {
            DebugLog.logError("error on destroy", e);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent arg0, int arg1, int arg2) {
        DebugLog.recordDebug(getApplicationContext(),"core service start...");
        ForegroundNotifier.startForegroundNotification(this, getBaseContext());
        // The first start creates and keeps the receiver. Later starts re-register the kept
        // instance.
        if (null == receiver) {
            receiver = CoreServiceHelper.registerFwdStateReceiver(this, null);
        } else {
            CoreServiceHelper.registerFwdStateReceiver(this, receiver);
        }

        DebugLog.recordDebug(getApplicationContext(),"starting core service...");
        // Retries run only if the network is up at the moment of this start.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isNetworkConnecting(getBaseContext())) {
                    try {
                        RetrySettings.runRetries(getBaseContext());
                    } catch (Exception e) {
                        DebugLog.logError("", e);
                    }
                }
            }
        }).start();
        // These threads are not ordered relative to each other or to the startup tasks below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    initServices();
                } catch (Exception e) {
                    DebugLog.logError("", e);
                }
            }
        }).start();
        // execute quick-return jobs
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    checkMonthlyLimit();
                } catch (Exception ignored) {
                }
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Shares one thread so the data warning is shown after the switch change.
                    // Errors are dropped silently.
                    closeAutoFwd(getBaseContext());
                    showDataWarning(getBaseContext());
                } catch (Exception ignored) {
                }
            }
        }).start();
        startStartupTasks();

        retryUnforwardedSms(getBaseContext());
        DebugLog.recordDebug(getApplicationContext(),"core service start complete");
        return super.onStartCommand(arg0, arg1, arg2);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

}
