/*
 * Runs as a long-lived foreground service that keeps SMS, MMS and call observers registered and
 * shows a status notification with the forwarding counts. onStartCommand checks consent, puts the
 * notification up, registers local broadcast receivers, then starts worker threads for license
 * checks, retries, daily maintenance and a repeating retry timer. The receivers and the consent
 * check decide whether the notification is refreshed or the service stops itself. The
 * ongoingActive flag ties startForegroundNotice, stopOngoing and onDestroy together so observers
 * are unregistered once. Remote license data comes from an encrypted GET whose reply can raise the
 * local monthly count and mark the license limited.
 */
package com.syvotec.wozhuan3;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.CheckLicenseResult;
import com.syvotec.wozhuan3.domain.LcInfo;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.utils.AppConfigUtil;
import com.syvotec.wozhuan3.utils.AutoForwardSettings;
import com.syvotec.wozhuan3.utils.AutoSwitchUtil;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.BroadcastUtils;
import com.syvotec.wozhuan3.utils.CallHelper;
import com.syvotec.wozhuan3.utils.Base64Utils;
import com.syvotec.wozhuan3.utils.RingerSettingUtils;
import com.syvotec.wozhuan3.utils.DateUtils;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.EmailForwarder;
import com.syvotec.wozhuan3.utils.ForegroundNotifier;
import com.syvotec.wozhuan3.utils.ForwardCountUtil;
import com.syvotec.wozhuan3.utils.HttpRequestHelper;
import com.syvotec.wozhuan3.utils.IntervalTaskScheduler;
import com.syvotec.wozhuan3.utils.JsonListCodec;
import com.syvotec.wozhuan3.utils.LicenseUtils;
import com.syvotec.wozhuan3.utils.NetworkUtil;
import com.syvotec.wozhuan3.utils.PriorityThread;
import com.syvotec.wozhuan3.utils.RetrySettings;
import com.syvotec.wozhuan3.utils.ServiceHolder;
import com.syvotec.wozhuan3.utils.SmsForwarder2;
import com.syvotec.wozhuan3.utils.StatusUtils;
import com.syvotec.wozhuan3.utils.WxForwardHelper;
import com.syvotec.wozhuan3.utils.ActivationNotifier;

import app.text.CipherUtils;

import app.forward.FeedbackPostTask;

import app.config.ServerUrls;
import app.config.SmsForwardService;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.Observer;

//前台常驻服务
public class LanrenGoingService extends Service  {
    /**
     * Created once by registerReceivers and reused, so unregistering it in registerReceivers and
     * onDestroy removes every filter it was registered with.
     */
    private BroadcastReceiver forwardReceiver;
    /**
     * Counts how many checkLcInfo calls were skipped because the monthly count was low; reset to 0
     * once a call gets past the network check.
     */
    private int checkSkipCount = 0;
    /**
     * Guarded by this: scheduleRetry creates it only when null and onDestroy cancels and clears it
     * under the same lock.
     */
    private Timer retryTimer;
    /**
     * Static, so one HTTP helper is shared by every instance of the service.
     */
    private static HttpRequestHelper apiClient = new HttpRequestHelper();
    /**
     * True only between startForegroundNotice and stopOngoing; stopOngoing acts only while it is
     * set.
     */
    private boolean ongoingActive;

    /**
     * Returns {daily count, total count, mode}, where mode is 1 in receiver-listen mode, else 0;
     * showForwardStatus reads them in that order.
     */
    private int[] collectStats() {
        int monthlyCount = ForwardCountUtil.getDailyCount(getApplicationContext());
        int totalCount = ForwardCountUtil.getForwardCount(getApplicationContext());
        int mode = AppUtils.isReceiverListenMode(getApplicationContext()) ? 1 : 0;
        return new int[]{monthlyCount, totalCount, mode};
    }

    /**
     * Synchronized with onDestroy's lock so two starts cannot create two timers.
     */
    private synchronized void scheduleRetry() {
        if (retryTimer == null) {
            retryTimer = new Timer();

            //从当前这一分钟的第30秒开始
            Calendar firstTime = Calendar.getInstance();
            // Only the seconds field is changed, so the first run is at second 30 of the current
            // minute; if that moment has passed, java.util.Timer runs the task at once and then
            // repeats.
            firstTime.set(Calendar.SECOND, 30);
            Date startTime = firstTime.getTime();
            retryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The catch keeps an exception from killing the Timer thread, which would
                    // cancel all later runs.
                    try {
                        DebugLog.recordDebug(getApplicationContext(), "retryall started...");
                        RetrySettings.runRetries(getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, startTime, RetrySettings.getInterval(getApplicationContext()) * 1000);
        }
    }

    /**
     * True when the stored last-check time is under 3 days old (259,200,000 ms); blank, unparsable
     * or older values give false, so checkLcInfo goes to the server.
     */
    private boolean isLcInfoFresh() {
        String timeSring = SettingsStore.getInstance(getBaseContext()).getString(getApplicationContext(), "DB_LCINFO_LAST");
        if (TextUtils2.isNotBlank(timeSring)) {
            try {
                long lastCheck = Long.parseLong(timeSring);
                long spent = System.currentTimeMillis() - lastCheck;
                if (spent < 3 * 24 * 3600 * 1000L) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Returns true when the monthly count is at or under a threshold picked from the license
     * state. Licensed, trial not expired and neither channel check true: 75. Licensed otherwise:
     * 150. Unlicensed: 15. Example: a licensed count of 100 gives false with an active trial but
     * true once the trial has expired.
     */
    private boolean shouldRetryForward(int monthlyCount) {
        boolean shouldRetry = false;
        if (LicenseUtils.isLicensed(getBaseContext())) {
            if (monthlyCount > 75) {
                shouldRetry = false;
            } else {
                shouldRetry = true;
            }

            // Only when all three conditions hold is the 75 threshold final; otherwise the 150
            // test below replaces it.
            if (!LicenseUtils.isTrialExpired(getBaseContext())
                    && !AppUtils.isAppChannelContains(getBaseContext())
                    && !AppUtils.isAppChannelPrefixed2(getBaseContext())) {
                return shouldRetry;
            }
            if (monthlyCount > 150) {
                shouldRetry = false;
            } else {
                shouldRetry = true;
            }

        } else {
            if (monthlyCount > 15) {
                shouldRetry = false;
            } else {
                shouldRetry = true;
            }
        }
        return shouldRetry;
    }

    /**
     * True once the stored failure count is 3 or more; a null or unparsable value gives false.
     */
    private boolean isLcInfoFailed() {
        String timeSring = SettingsStore.getInstance(getBaseContext()).getString(getApplicationContext(), "DB_LCINFO_FAILED_COUNT");
        if (timeSring != null) {
            try {
                long failedCount = Long.parseLong(timeSring);
                if (failedCount >= 3) {
                    return true;
                }
            } catch (Exception e) {
                DebugLog.logError("", e);
            }
        }
        return false;
    }

    /**
     * Posts the stored feedback text with the device id and stored user name and mobile; blank or
     * null feedback sends nothing, and errors are only logged.
     */
    private void sendFeedback() {
        try {
            String feedbackStr = SettingsStore.getInstance(getBaseContext()).getString(getApplicationContext(), "feedback");
            if (feedbackStr != null && feedbackStr.trim().length() != 0) {
                String url = ServerUrls.getSmsWebServiceUrl(getBaseContext()) + "/" + "feedback";
                JSONObject ob = new JSONObject();

                ob.put("feedback", feedbackStr);
                ob.put("deviceId", App.getDeviceId(getBaseContext()));

                String nickname = SettingsStore.getInstance(getBaseContext()).getString(getApplicationContext(), "user.nickname");
                String mobilenumber = SettingsStore.getInstance(getBaseContext()).getString(getApplicationContext(), "user.mobile");

                ob.put("userName", nickname);
                ob.put("mobileNumber", mobilenumber);

                // The post goes through FeedbackPostTask; this method does not clear the stored
                // feedback.
                new FeedbackPostTask(getBaseContext()).execute(url, ob.toString());

            }
        } catch (Exception e) {
            DebugLog.logError("", e);
        }
    }

    /**
     * Does nothing when the ringer auto-switch is off; otherwise the check runs on its own thread
     * so the caller is not blocked.
     */
    private void retryUnforwarded(final Context context) {
        if (!RingerSettingUtils.isAutoSwitch(context)) {
            return;
        }

        new PriorityThread(new Runnable() {
            @Override
            public void run() {
                try {
                    DebugLog.recordDebug(getApplicationContext(), "LanrenRetryService 347 start check unfwdsms ...");
                    int minsLater = RetrySettings.getCheckMins(context);

                    boolean checkUnForwarded = true;
                    // Unlicensed devices stop retrying after 15 monthly forwards; licensed devices
                    // skip this cap.
                    if (!LicenseUtils.isLicensed(context)) {
                        int fwdCount = ForwardCountUtil.getMonthlyCount(context);
                        if (fwdCount > 15) {
                            checkUnForwarded = false;
                            DebugLog.recordDebugIfEnabled(
                                    context,
                                    "max fwd count exceeded:" + fwdCount + ",retry aborted"
                            );
                        }
                    }
                    boolean isRetryOn = RetrySettings.isRetryOn(context);
                    // Both the cap and the retry setting must allow it before unforwarded messages
                    // from the last minsLater minutes are rechecked.
                    checkUnForwarded = checkUnForwarded && isRetryOn;

                    if (checkUnForwarded) {
                        SmsForwarder2.checkUnforwardedSms(context, true, minsLater);
                    }
                } catch (Exception e) {
                    DebugLog.logError("LanrenRetryService check unforwarded error:" + e.getMessage(), e);
                }
            }
        }).start();
    }

    /**
     * Registers the SMS, MMS and call observers and attaches one receiver to seven local broadcast
     * actions; safe to call on each onStartCommand because the receiver is unregistered before
     * being registered again.
     */
    private void registerReceivers() {
        DebugLog.recordDebug(getBaseContext(), "registerLocalBroadcastReceivers in going service");
        if (forwardReceiver == null) {
            forwardReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // An intent without this extra counts as true, so the notification is
                    // refreshed rather than the service stopped.
                    boolean showForwardNotify = intent.getBooleanExtra("com.syvotec.wozhuan3.FWD_SWITCH_CHANGED", true);
                    if (showForwardNotify) {
                        refreshOngoing(getBaseContext());
                    } else {
                        stopOngoing();
                    }

                    // 切换转发状态
                    boolean ongoingStateChanged = intent.getBooleanExtra("com.syvotec.wozhuan3.FWD_ONGOING_STATE_CHANGED", true);
                    if (ongoingStateChanged) {
                        refreshOngoing(getBaseContext());
                    } else {
                        stopOngoing();
                    }

                    String filterString = intent.getStringExtra("com.syvotec.wozhuan3.BC_MISSEDCALL_SWITCH_ON");

                    // The extra must carry the action's own name as its value before the call
                    // observer is registered.
                    if (filterString != null && filterString.equals("com.syvotec.wozhuan3.BC_MISSEDCALL_SWITCH_ON")) {
                        CallHelper.registerPhoneObserver((App) getApplication(), context);
                    }

                    filterString = intent.getStringExtra("com.syvotec.wozhuan3.BC_PERM_CALLLOG_GRANTED");
                    if (filterString != null && filterString.equals("com.syvotec.wozhuan3.BC_PERM_CALLLOG_GRANTED")) {
                        DebugLog.recordDebug(context, "got calllog perm granted event, start reg obsr");
                        CallHelper.registerPhoneObserver((App) getApplication(), context);
                    }

                    filterString = intent.getStringExtra("com.syvotec.wozhuan3.BC_PERM_SMS_GRANTED");
                    if (filterString != null && filterString.equals("com.syvotec.wozhuan3.BC_PERM_SMS_GRANTED")) {
                        DebugLog.recordDebug(context, "got sms perm granted event, start reg obsr");
                        App application = (App) getApplication();
                        SmsForwarder2.registerSmsObserver(application, context);
                        SmsForwarder2.registerMmsObserver(application, context);
                    }
                    // Any non-null value of this extra triggers a refresh, which redraws the
                    // notification only if forwarding is still switched on.
                    filterString = intent.getStringExtra("com.syvotec.wozhuan3.FWD_BYNET_OK");
                    if (filterString != null) {
                        // 重新检查开了没
                        refreshOngoing(getBaseContext());
                    }

                    intent.getAction().equals("com.syvotec.wozhuan3.NET_CHANGED");
                }
            };
        }

        // Observers are registered here directly, not only in response to the broadcasts.
        App application = (App) getApplication();


        CallHelper.registerPhoneObserver(application, getApplicationContext());
        SmsForwarder2.registerSmsObserver(application, getApplicationContext());
        SmsForwarder2.registerMmsObserver(application, getApplicationContext());

        // Unregistering first stops a second onStartCommand from adding the same receiver twice
        // and getting each broadcast twice.
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(forwardReceiver);
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(forwardReceiver, new IntentFilter("com.syvotec.wozhuan3.FWD_SWITCH_CHANGED"));
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(forwardReceiver, new IntentFilter("com.syvotec.wozhuan3.FWD_ONGOING_STATE_CHANGED"));
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(forwardReceiver, new IntentFilter("com.syvotec.wozhuan3.FWD_BYNET_OK"));
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(forwardReceiver, new IntentFilter("com.syvotec.wozhuan3.NET_CHANGED"));
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(forwardReceiver, new IntentFilter("com.syvotec.wozhuan3.BC_MISSEDCALL_SWITCH_ON"));
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(forwardReceiver, new IntentFilter("com.syvotec.wozhuan3.BC_PERM_SMS_GRANTED"));
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(forwardReceiver, new IntentFilter("com.syvotec.wozhuan3.BC_PERM_CALLLOG_GRANTED"));
    }

    /**
     * Registers the same three observers that unregisterForwarding removes.
     */
    private void refreshForwarding() {
        App app = (App) getApplication();
        SmsForwarder2.registerSmsObserver(app, getBaseContext());
        SmsForwarder2.registerMmsObserver(app, getBaseContext());
        CallHelper.registerPhoneObserver(app, getBaseContext());
    }

    /**
     * Rebuilds interval tasks and then timing rules, in that order, on a plain thread.
     */
    private void startBackgroundTasks() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                IntervalTaskScheduler.rescheduleIntervalTasks(getBaseContext());
                IntervalTaskScheduler.rescheduleTimingRules(getBaseContext());
            }
        }).start();
    }

    /**
     * The first three jobs each run on their own thread with no order between them; startDailyWork
     * and retryUnforwarded start further threads, so this method returns before the work ends.
     */
    private void startCoreServices() {
        DebugLog.recordDebug(getApplicationContext(), "core service start...");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshForwarding();
                } catch (Exception e) {
                    DebugLog.logError("", e);
                }
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions from the limit check are swallowed without logging.
                    checkMonthlyLimit();
                } catch (Exception e) {
                }
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    disableAutoSwitch(getBaseContext());
                    showPermNotice(getBaseContext());
                } catch (Exception e) {
                }
            }
        }).start();

        startDailyWork();

        retryUnforwarded(getBaseContext());

        DebugLog.recordDebug(getApplicationContext(), "core service start complete");
    }

    /**
     * Skipped entirely until privacy terms are accepted. The steps run one after another on one
     * thread, so an exception in an early step skips all later ones.
     */
    private void startDailyWork() {
        if (!AppUtils.isPrivacyAgreed(getBaseContext())) {
            return;
        }
        new PriorityThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Its server request is asynchronous, so the steps after it do not wait for
                    // the reply.
                    checkLcInfo();

                    //未发送反馈
                    sendFeedback();
                    backupIfDue();
                    startSync();
                    closeAutoForward();
                    ServiceHolder.getInstance().setRunning(getBaseContext(), true);
                    AppUtils.applyRetainDays(getBaseContext());
                } catch (Exception e) {
                    Log.e("WoZhuan2", e.getMessage());
                }
            }
        }).start();
    }

    private void stopOngoing() {
        // The flag makes this run at most once per foreground period. It is cleared before
        // stopSelf, so the onDestroy call that follows does not run it again.
        if (ongoingActive) {
            DebugLog.recordDebug(getApplicationContext(), "stop ongoing notify...");
            unregisterForwarding();
            ongoingActive = false;
            stopForeground(true);

            stopSelf();
        }
    }

    private void unregisterForwarding() {
        App app = (App) getApplication();
        SmsForwarder2.unregisterSmsObserver(app, getBaseContext());
        SmsForwarder2.unregisterMmsObserver(app, getBaseContext());
        CallHelper.unregisterPhoneObserver(app, getBaseContext());
    }

    /**
     * When pro is enabled and the activation notify switch is on, sends an activation notice with
     * false.
     */
    private void closeAutoForward() {
        boolean proEnabled = LicenseUtils.isProEnabled(getBaseContext());
        if (proEnabled) {
            //get notify switch
            if (ActivationNotifier.isNotifySwitchOn(getBaseContext())) {
                ActivationNotifier.notifyActivation(getBaseContext(), false);
            }
        }
    }

    /**
     * Turns the AutoSwitchUtil debug flag off if it is on; any exception is ignored.
     */
    private void disableAutoSwitch(Context context) {
        try {
            boolean autoSwitch = AutoSwitchUtil.isDebugEnabled(context);
            if (autoSwitch) {
                AutoSwitchUtil.setDebugEnabled(context, false);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * A limit of 0 or less disables the check. Example: limit 100 and count 101 turns the
     * forwarding switch off once per auto-closed state, then sends one SMS and/or email if limit
     * notices are enabled and none was sent yet.
     */
    private void checkMonthlyLimit() {
        int smsLimit = AutoForwardSettings.getMonthlyLimit(getBaseContext());
        if (smsLimit <= 0) {
            return;
        }
        int currentCount = ForwardCountUtil.getMonthlyCount(getBaseContext());
        if (currentCount <= smsLimit) {
            return;
        }

        if (AutoForwardSettings.isAutoCloseEnabled(getBaseContext())) {
            if (currentCount > smsLimit) {
                if (!AutoForwardSettings.isAutoClosed(getBaseContext())) {
                    // Writing "autoswitch" as false makes checkUnforwardedSms skip the
                    // notification refresh afterwards.
                    SettingsStore.getInstance(getBaseContext()).putString(getApplicationContext(), "autoswitch", "false");
                    AutoForwardSettings.setAutoClosed(getBaseContext());
                    DebugLog.logInfo("auto close fwd switch ok,because " + currentCount + ">" + smsLimit + ",month=" + ForwardCountUtil.getCurrentMonth());
                } else {
                    DebugLog.logInfo("auto close fwdswitch skipped,because " + ForwardCountUtil.getCurrentMonth() + " already closed.");
                }
            }
        }

        if (!AutoForwardSettings.isLimitNotifyEnabled(getBaseContext())) {
            return;
        }

        // Checked once here, so when both a phone and an email are set, both notices go out in the
        // same call.
        if (AutoForwardSettings.isLimitNotified(getBaseContext())) {
            return;
        }

        String targetPhone = AutoForwardSettings.getNotifyPhone(getBaseContext());
        if (TextUtils2.isNotBlank(targetPhone)) {
            String msg = getString(R.string.msg_month_fwd_limit_reached);
            SmsForwarder2.sendSmsWithLog(LanrenGoingService.this, String.format(msg, String.valueOf(currentCount), String.valueOf(smsLimit)), targetPhone);
            AutoForwardSettings.markLimitNotified(getBaseContext());
        }

        String targetEmail = AutoForwardSettings.getNotifyEmail(getBaseContext());
        if (TextUtils2.isNotBlank(targetEmail)) {
            // The email goes only when the network is connecting; otherwise it is not marked
            // notified, so a later call can still send it.
            if (NetworkUtil.isNetworkConnecting(getBaseContext())) {
                // The message is built locally with fixed sender and id values so the email
                // forwarder can send the limit text like an incoming SMS.
                MessageIn mi = new MessageIn();
                mi.setFromAddress("111111");
                mi.setRecvDate(System.currentTimeMillis());
                mi.setMessageId("121212");
                String msg = getString(R.string.msg_month_fwd_limit_reached);
                mi.setBody(String.format(msg, String.valueOf(currentCount), String.valueOf(smsLimit)));
                EmailForwarder.sendEmailNow(LanrenGoingService.this, mi, targetEmail);
                AutoForwardSettings.markLimitNotified(getBaseContext());
            }
        }
    }

    /**
     * Reports the monthly count to the server and applies the reply. Low counts let the check
     * through only on every 11th call, and a stored check under 3 days old stops it.
     */
    private void checkLcInfo() {
        if (!AppUtils.isPrivacyAgreed(getBaseContext())) {
            return;
        }

        final int monthlyCount = ForwardCountUtil.getMonthlyCount(getBaseContext());
        // When the low-count test passes, up to 10 calls in a row return here; the 11th goes on.
        if (shouldRetryForward(monthlyCount)) {
            if (checkSkipCount < 10) {
                DebugLog.recordDebugIfEnabled(getBaseContext(),"no need checkLcInfo,fwd count low");
                checkSkipCount++;
                return;
            }
        }
        if (!NetworkUtil.isNetworkConnecting(getBaseContext())) {
            return;
        }

        checkSkipCount = 0;

        if (isLcInfoFresh()) {
            return;
        }

        // Captured once so the callbacks below use the same context as the request.
        final Context appContext = getBaseContext();

        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
                /* d=设备号+"@@@"+当前时间毫秒+"@@@"+本月转发数
                 */
                String clearStr = App.getDeviceId(getBaseContext()) + "@@@"
                        + System.currentTimeMillis() + "@@@" +monthlyCount;
                // The plaintext is deviceId@@@millis@@@count, encrypted and Base64-encoded into
                // the d query parameter.
                String encKey = Base64Utils.encode(CipherUtils.crypt(clearStr, "lcInfoD"));

                String url = ServerUrls.getSmsWebServiceUrl(appContext) + "/" + "lcInfo" + "?d=" + encKey;
                // Runs on the io scheduler; the emitted reply is handled on the computation
                // scheduler.
                emitter.onNext(apiClient.httpGet(appContext, url));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(new Observer() {
                    public void onResult(String result) {
                        try {
                            Gson gson = new Gson();
                            LcInfo lcData = gson.fromJson(result, LcInfo.class);
                            if (lcData != null) {
                                String dStr = Base64Utils.decode(CipherUtils.crypt(lcData.getResult(), "lcInfo"));
                                // A decoded reply without the separator counts as invalid and is
                                // only logged.
                                if (dStr != null && dStr.contains("@@@")) {
                                    String lowerCase = dStr.toLowerCase();
                                    // "false" is tested before "true", so a reply holding both
                                    // counts as a failure.
                                    if (lowerCase.contains(Boolean.FALSE.toString())) {
                                        SettingsStore.getInstance(getBaseContext()).increaseCount(appContext, "DB_LCINFO_FAILED_COUNT", 1);
                                        // The third failure in a row marks unlicensed devices
                                        // limited and tells the main screen; any reply containing
                                        // "true" resets the counter.
                                        if (LanrenGoingService.this.isLcInfoFailed()) {
                                            if (!LicenseUtils.isLicensed(appContext)) {
                                                LicenseUtils.setLicenseLimited(appContext);
                                            }
                                            BroadcastUtils.sendBroadcast(appContext, "com.brirodor.wozhuan3.main", appContext.getString(R.string.lcinfo_fail));
                                        }
                                    } else if (lowerCase.contains(Boolean.TRUE.toString())) {
                                        // 一次成功
                                        SettingsStore.getInstance(getBaseContext()).remove(appContext, "DB_LCINFO_FAILED_COUNT");
                                    }
                                    String[] parametersStr = dStr.split("@@@");
                                    if (parametersStr.length == 3) {
                                        int fwdCount = Integer.parseInt(parametersStr[2]);
                                        int monthlyCount = ForwardCountUtil.getMonthlyCount(appContext);
                                        // The server count only ever raises the local monthly
                                        // count, never lowers it.
                                        if (fwdCount > monthlyCount) {
                                            ForwardCountUtil.setMonthlyCount(appContext, fwdCount);
                                        }
                                    }
                                } else {
                                    DebugLog.recordDebugIfEnabled(getBaseContext(), "not valid lcInfo result:" + dStr);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // In finally, so any reply, even one that throws while parsing, marks
                            // the check as done for 3 days; onError does not set it, so a failed
                            // request is retried next time.
                            SettingsStore.getInstance(getBaseContext()).putString(appContext, "DB_LCINFO_LAST", String.valueOf(System.currentTimeMillis()));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        DebugLog.logError("", t);
                    }

                    @Override
                    public void onNext(Object value) {
                        onResult((String) value);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * Shows the license message in the notification when verification reports invalid or warning;
     * a null result or any exception only logs.
     */
    private void checkLicense(Context context) {
        try {
            if (!AppUtils.isPrivacyAgreed(context)) {
                return;
            }
            CheckLicenseResult verifyLicJson = LicenseUtils.verifyLicense(context);
            if (verifyLicJson != null) {
                if (verifyLicJson.isValid() == false || verifyLicJson.isWarning()) {
                    try {
                        showLicenseMessage(getBaseContext(), verifyLicJson.getMessage());
                    } catch (Exception exception) {
                        DebugLog.logError("ongoing service checklicense error1:", exception);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logError("ongoing service checklicense error2:", e);
        }
    }

    private void initSettings(Context context) {
        AppUtils.refreshRuleCacheAsync(context);
    }

    /**
     * Shows a notice only when WxForwardHelper reports the extra retention days near their limit.
     */
    private void showPermNotice(Context context) {
        if (!WxForwardHelper.isExtraRdaysNearLimit(context)) {
            return;
        }
        ForegroundNotifier.showMissedNotification(context,
                context.getString(R.string.info_close_perm_tip),
                context.getString(R.string.extra_rdays_near_limit));
    }

    private void startSync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StatusUtils.forwardSmsRange(getBaseContext(), 100, 5);
            }
        }).start();
    }

    /**
     * Backs up unless today's entry in the stored day map is true; a missing map means back up.
     * This method reads the map but does not write it.
     */
    private void backupIfDue() {
        if (!AppConfigUtil.isBackupEnabled(getBaseContext())) {
            return;
        }

        long now = System.currentTimeMillis();
        String currentDay = DateUtils.formatDay(now);

        String dailyMapContent = SettingsStore.getInstance(getBaseContext()).getString(getApplicationContext(), "BACKUP_DAILY_STATE_MAP");

        boolean doBackup = true;
        if (dailyMapContent != null) {
            Map<String, Boolean> dailyState = JsonListCodec.booleanMapFromJson(dailyMapContent);
            if (Boolean.TRUE.equals(dailyState.get(currentDay))) {
                doBackup = false;
            }
        }
        if (doBackup) {
            AppConfigUtil.backupSettings(getBaseContext());
            DebugLog.recordDebug(getApplicationContext(), "backuping settings on schedule " + currentDay);
        }
    }

    /**
     * Redraws the notification with no extra message.
     */
    public void refreshOngoing(Context context) {
        showLicenseMessage(context, null);
    }

    public void showLicenseMessage(Context context, String infoString) {
        checkUnforwardedSms(context, infoString, true);
    }

    /**
     * Updates the notification only when the stored "autoswitch" value parses as true; with
     * withNofify false it returns without doing anything.
     */
    public void checkUnforwardedSms(Context context, String infoString, boolean withNofify) {
        try {
            String autoSwitch = SettingsStore.getInstance(context).getString(getApplicationContext(), "autoswitch");
            if (autoSwitch != null && Boolean.valueOf(autoSwitch)) {
                if (!withNofify) {
                    return;
                }
                // Stats are read and the notification shown on the io scheduler, since there is no
                // observeOn here.
                Observable.create(new ObservableOnSubscribe() {
                    @Override
                    public void subscribe(ObservableEmitter emitter) {
                        emitter.onNext(collectStats());
                    }
                }).subscribeOn(Schedulers.io())
                        .subscribe(new Observer() {
                            public void onResult(int[] stats) {
                                showForwardStatus(stats[0], stats[1], stats[2], infoString);
                            }

                            @Override
                            public void onNext(Object value) {
                                onResult((int[]) value);
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onError(Throwable t) {
                                DebugLog.logError("", t);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                            }
                        });

            } else {
                DebugLog.recordDebug(getApplicationContext(), "forward is off,checkUnForwardedSMS aborted.");
            }
        } catch (Exception e) {
            DebugLog.logError("", e);
        }
    }

    /**
     * Uses id 1337, the same id as onCreate, so the default notification is replaced; contentTitle
     * is not passed to the builder.
     */
    public void startForegroundNotice(Context context, String contentTitle,
                                      String contentText) {
        Notification notification = ForegroundNotifier.buildNotification(context, contentText);
        this.startForeground(1337, notification);
        // Set after startForeground so stopOngoing can later remove the notification and stop the
        // service.
        ongoingActive = true;
    }

    /**
     * Fills the running-message format with the first two counts and a SIM text (1 gives plugin,
     * any other value internal), then adds msg after a comma when it is not blank.
     */
    public void showForwardStatus(int smsSuccessCount, int smsFailedCount, int simType, String msg) {
        String ongoingTitle = getBaseContext().getString(R.string.lanren_service_running);
        String simTypeStr = "";
        if (simType == 1) {
            simTypeStr = getBaseContext().getString(R.string.sim_type_plugin);
        } else {
            simTypeStr = getBaseContext().getString(R.string.sim_type_internal);
        }
        String ongoingInfo = String.format(getBaseContext().getString(R.string.lanren_service_running_msg), String.valueOf(smsSuccessCount), String.valueOf(smsFailedCount), simTypeStr);
        if (msg != null && msg.trim().length() > 0) {
            ongoingInfo = ongoingInfo + "," + msg;
        }
        startForegroundNotice(getBaseContext(), ongoingTitle, ongoingInfo);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }


    @Override
    public void onCreate() {
        // Without foreground-service consent the service stops before calling startForeground.
        if (!RingerSettingUtils.isFgsConsent(getApplicationContext())) {
            DebugLog.recordDebug(getApplicationContext(), "LanrenGoingService created without foreground service consent.");
            stopSelf();
            return;
        }
        // On API 26 and later a default notification is shown at creation, so the service is in
        // the foreground before onStartCommand's slower work.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                this.startForeground(1337, ForegroundNotifier.buildDefaultNotification(getBaseContext()));
            } catch (Exception e) {
                DebugLog.logError("", e);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Captured before stopOngoing clears the flag. If the service was active, stopOngoing
        // already unregistered the observers; otherwise they are unregistered here, so it happens
        // once either way.
        boolean wasActive = ongoingActive;
        stopOngoing();
        if (!wasActive) {
            unregisterForwarding();
        }
        if (forwardReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(forwardReceiver);
        }
        // Same lock as scheduleRetry, so a timer cannot be created while it is being cancelled.
        synchronized (this) {
            if (retryTimer != null) {
                retryTimer.cancel();
                retryTimer = null;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY keeps the system from recreating a service that lacks consent.
        if (!RingerSettingUtils.isFgsConsent(getApplicationContext())) {
            DebugLog.recordDebug(getApplicationContext(), "LanrenGoingService stopped, foreground service consent not granted.");
            stopSelf();
            return START_NOT_STICKY;
        }
        try {
            // The notification goes up before receivers and workers start, and refreshOngoing then
            // replaces it with counts when forwarding is on.
            ForegroundNotifier.startForegroundNotification(this, getBaseContext());
            refreshOngoing(getBaseContext());
            registerReceivers();
            // The forward service takes the notification and test messages broadcast in the app.
            startService(new Intent(this, BriroDorFwdService.class));

            new PriorityThread(new Runnable() {
                @Override
                public void run() {
                    checkLicense(getBaseContext());

                    initSettings(getBaseContext());

                    // Runs pending retries once at start-up; scheduleRetry below repeats them on
                    // the timer.
                    RetrySettings.runRetries(getApplicationContext());
                }
            }).start();

            new PriorityThread(new Runnable() {
                @Override
                public void run() {
                    startCoreServices();
                }
            }).start();

            new Thread(SmsForwardService.getInstance(getBaseContext())).start();

            new PriorityThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        NetworkUtil.registerNetworkReceiver(getBaseContext());
                        ServiceHolder.getInstance().setRunning(getBaseContext(), true);

                        // Runs on each start command, but the null check in scheduleRetry keeps a
                        // single timer.
                        scheduleRetry();
                    } catch (Exception e) {
                        DebugLog.logError("", e);
                    }
                }
            }).start();

            startBackgroundTasks();
        } catch (Exception e) {
            DebugLog.logError("", e);
        }
        // Returned even when setup threw, so the system may restart the service after it is
        // killed.
        return START_STICKY;
    }
}
