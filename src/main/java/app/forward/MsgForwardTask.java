package app.forward;

import android.content.Context;

import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.EmailForwarder;
import com.syvotec.wozhuan3.utils.FwdBarkUtils;
import com.syvotec.wozhuan3.utils.FwdByNetPushUtils;
import com.syvotec.wozhuan3.utils.ForwardCountUtil;
import com.syvotec.wozhuan3.utils.LicenseUtils;
import com.syvotec.wozhuan3.utils.LowBatteryNotifier;
import com.syvotec.wozhuan3.utils.MsgFwdProcessState;
import com.syvotec.wozhuan3.utils.SmsForwarder2;
import com.syvotec.wozhuan3.utils.WebForwarder;
import com.syvotec.wozhuan3.utils.WebhookUtils;
import com.syvotec.wozhuan3.utils.WxForwardHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

/**
 * Checks gating conditions on the calling thread, then hands dispatch to shared static pools. Each
 * enabled channel is submitted separately, with its own error handler and log stage.
 */
public class MsgForwardTask extends Thread {

    /**
     * Single-thread pool shared by every task, so work submitted here runs one item at a time, in
     * submission order.
     */
    private static Executor taskExecutor = Executors.newFixedThreadPool(1);
    /**
     * These pools are static, so across all tasks at most 2 (or 6) channel sends run at once.
     * pickExecutor chooses the pool.
     */
    private static Executor fwdExecutor = Executors.newFixedThreadPool(2);
    private static Executor parallelExecutor = Executors.newFixedThreadPool(6);

    private final Context context;
    private final MsgFwdRequest request;

    public MsgForwardTask(Context context, MsgFwdRequest request) {
        this.context = context;
        this.request = request;
    }

    private void onEmailDispatch(Boolean response) {
            LowBatteryNotifier.logForwardDiagnostics(context, request, "channel_dispatch channel=email");
            EmailForwarder.sendForwardEmail(context, request);
    }

    private void onEmailError(Throwable error) {
        logChannelError("channel_error channel=email", error);
    }

    private void onNetDispatch(Boolean response) {
            LowBatteryNotifier.logForwardDiagnostics(context, request, "channel_dispatch channel=net");
            FwdByNetPushUtils.fwdNetRequest(context, request);
    }

    private void onNetError(Throwable error) {
        logChannelError("channel_error channel=net", error);
    }

    private void onBarkDispatch(Boolean response) {
            LowBatteryNotifier.logForwardDiagnostics(context, request, "channel_dispatch channel=bark");
            FwdBarkUtils.fwdBarkRequest(context, request);
    }

    private void onBarkError(Throwable error) {
        logChannelError("channel_error channel=bark", error);
    }

    private void onTaskDispatch(Boolean response) {
        dispatchChannels();
    }

    private void onTaskError(Throwable error) {
        logChannelError("task_error", error);
    }

    /**
     * Low-battery requests (type 2) are logged through the upload path with their key. All others,
     * and a null request, are only logged locally.
     */
    private void logChannelError(String stage, Throwable error) {
        // type 2 requests are low battery warnings
        if (request != null && request.getType() == 2) {
            DebugLog.logErrorWithUpload(context, "LOWBATTERY_DIAG stage=" + stage
                    + " requestKey=" + request.getKey(), error);
            return;
        }
        DebugLog.logError("", error);
    }

    /**
     * Both early returns come before the try, so a skipped request is not marked processed here.
     * The processed check runs before the global switch is read.
     */
    private void dispatchChannels() {
        if (MsgFwdProcessState.isRequestProcessed(context, request)) {
            LowBatteryNotifier.logForwardDiagnostics(context, request, "skip reason=task_already_processed");
            DebugLog.recordDebugIfEnabled(context, "mfr " + request.getContent() + " already processed.");
            return;
        }
        if (!AppUtils.isAutoSwitchOn(context)) {
            LowBatteryNotifier.logForwardDiagnostics(context, request, "skip reason=global_switch_off");
            DebugLog.recordDebugIfEnabled(context, "mfr " + request.getContent() + " fwd abort due to global switch off.");
            return;
        }
        try {
        LowBatteryNotifier.logForwardDiagnostics(context, request, "task_targets");
        // A low-battery request with no channel enabled only gets a diagnostic. Execution
        // continues, and the request is still marked processed in the finally block.
        if (request != null && request.getType() == 2) {
            if (request.getTarget() == null
                    || (!request.getTarget().isFwdToWeb()
                    && !request.getTarget().isFwdToEmail()
                    && !request.getTarget().isFwdToNet()
                    && !request.getTarget().isFwdToBark()
                    && !request.getTarget().isFwdToQywx()
                    && !request.getTarget().isFwdToFeishu()
                    && !request.getTarget().isFwdToDingding()
                    && !request.getTarget().isFwdToSMS()
                    && !request.getTarget().isFwdToWx())) {
                LowBatteryNotifier.logForwardDiagnostics(context, request, "no_enabled_channel");
            }
        }
        if (request != null
                && request.getTarget() != null
                && request.getTarget().isFwdToWeb()) {
            Observable.just(Boolean.TRUE).observeOn(Schedulers.from(pickExecutor(context))).subscribe(
                    value -> onWebDispatch((Boolean) value),
                    error -> onWebError((Throwable) error)
            );
        }
        if (request != null && request.getTarget() != null && request.getTarget().isFwdToEmail()) {
            Observable.just(Boolean.TRUE).observeOn(Schedulers.from(pickExecutor(context))).subscribe(
                    value -> onEmailDispatch((Boolean) value),
                    error -> onEmailError((Throwable) error)
            );
        }
        if (request != null && request.getTarget() != null && request.getTarget().isFwdToNet()) {
            Observable.just(Boolean.TRUE).observeOn(Schedulers.from(pickExecutor(context))).subscribe(
                    value -> onNetDispatch((Boolean) value),
                    error -> onNetError((Throwable) error));
        }
        if (request != null && request.getTarget() != null && request.getTarget().isFwdToBark()) {
            Observable.just(Boolean.TRUE).observeOn(Schedulers.from(pickExecutor(context))).subscribe(
                    value -> onBarkDispatch((Boolean) value),
                    error -> onBarkError((Throwable) error)
            );
        }

        // Qywx, Feishu and Dingding share one webhook dispatch, so enabling several of them still
        // schedules it only once.
        if (request != null
                && request.getTarget() != null
                && (request.getTarget().isFwdToQywx()
                || request.getTarget().isFwdToFeishu()
                || request.getTarget().isFwdToDingding())) {
            Observable.just(Boolean.TRUE).observeOn(Schedulers.from(pickExecutor(context))).subscribe(
                    value -> onWebhookDispatch((Boolean) value),
                    error -> onWebhookError((Throwable) error)
            );
        }


        if (request != null
                && request.getTarget() != null
                && request.getTarget().isFwdToSMS()) {
            Observable.just(Boolean.TRUE).observeOn(Schedulers.from(pickExecutor(context))).subscribe(
                    value -> onSmsDispatch((Boolean) value),
                    error -> onSmsError((Throwable) error)
            );
        }

            if (request != null
                    && request.getTarget() != null
                    && request.getTarget().isFwdToWx()) {
                Observable.just(Boolean.TRUE).observeOn(Schedulers.from(pickExecutor(context))).subscribe(
                        value -> onWxDispatch((Boolean) value),
                        error -> onWxError((Throwable) error)
                );
            }
        } finally {
            // This runs even if a scheduling call throws, so the request is recorded as processed.
            // A repeat task for it then stops at isRequestProcessed.
            MsgFwdProcessState.markRequestProcessed(context, request);
            AppUtils.markFwdServiceMsgProcessed(context, request.getKey());
            LowBatteryNotifier.logForwardDiagnostics(context, request, "task_record_processed");
        }
    }

    /**
     * Returns the 6-thread pool when isAppChannelContains is true, otherwise the 2-thread pool.
     * The choice is made for each channel submission.
     */
    private static Executor pickExecutor(Context context) {
        if (AppUtils.isAppChannelContains(context)) {
            return parallelExecutor;
        } else {
            return fwdExecutor;
        }
    }

    /**
     * Returns false only for a disabled app, or for an unlicensed install whose monthly count is
     * above 15. A count of exactly 15 still passes.
     */
    private boolean checkPreconditions() {
        if (App.isAppDisabled(context)) {
            LowBatteryNotifier.logForwardDiagnostics(context, request, "skip reason=app_disabled");
            DebugLog.recordDebugIfEnabled(context, "app disabled ,mfr process aborted");
            return false;
        }

        // If reading the count or the license throws, the error is logged and the task goes on as
        // if the check had passed.
        try {
            // without a license at most 15 forwards per month are allowed
            int monthFwdCount = ForwardCountUtil.getMonthlyCount(context);
            if (!LicenseUtils.isLicensed(context) && monthFwdCount > 15) {
                LowBatteryNotifier.logForwardDiagnostics(context, request, "skip reason=monthly_limit count=" + monthFwdCount);
                DebugLog.recordDebugIfEnabled(context, "exceed month fwd count,this mfr fwd aborted." + monthFwdCount);
                return false;
            }
        } catch (Exception e) {
            logChannelError("validation_error fallback=continue", e);
        }

        return true;
    }

    private void onWebhookDispatch(Boolean response) {
        LowBatteryNotifier.logForwardDiagnostics(context, request, "channel_dispatch channel=webhook");
        WebhookUtils.forwardRequest(context, request);
    }

    private void onWebhookError(Throwable error) {
        logChannelError("channel_error channel=webhook", error);
    }

    private void onSmsDispatch(Boolean response) {
        LowBatteryNotifier.logForwardDiagnostics(context, request, "channel_dispatch channel=sms");
        SmsForwarder2.forwardRequest(context, request);
    }

    private void onSmsError(Throwable error) {
        logChannelError("channel_error channel=sms", error);
    }

    private void onWxDispatch(Boolean response) {
        LowBatteryNotifier.logForwardDiagnostics(context, request, "channel_dispatch channel=wx");
        WxForwardHelper.forwardFromMsgFwd(context, request);
    }

    private void onWxError(Throwable error) {
        logChannelError("channel_error channel=wx", error);
    }

    private void onWebDispatch(Boolean response) {
        LowBatteryNotifier.logForwardDiagnostics(context, request, "channel_dispatch channel=web");
        WebForwarder.sendForwardWeb(context, request);
    }

    private void onWebError(Throwable error) {
        logChannelError("channel_error channel=web", error);
    }

    /**
     * Preconditions are checked on the thread running this task. Only the dispatch step is handed
     * to the single-thread taskExecutor.
     */
    @Override
    public void run() {
        LowBatteryNotifier.logForwardDiagnostics(context, request, "task_start");
        if (!checkPreconditions()) {
            return;
        }

        Observable.just(Boolean.TRUE)
                .observeOn(Schedulers.from(taskExecutor))
                .subscribe(
                        value -> onTaskDispatch((Boolean) value),
                        error -> onTaskError((Throwable) error)
                );
    }

}
