package app.forward;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.gson.Gson;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.domain.SMTPConfigInfo;
import com.syvotec.wozhuan3.domain.SendMailRequest;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.EmailForwarder;
import com.syvotec.wozhuan3.utils.HttpRequestHelper;
import com.syvotec.wozhuan3.utils.NumberCallback;
import com.syvotec.wozhuan3.utils.SmtpConfigStore;

import java.io.File;

import app.config.ServerUrls;
import app.gmail.GmailSender;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

/**
 * Sends one email by one of three routes. It uses a server post when getSendViaSMTP is false, SMTP
 * when it is true and isFwdByLocal is false, and otherwise the Gmail API. A key already marked
 * sent is skipped.
 */
public class EmailSendTask extends Thread {

    private static HttpRequestHelper httpClient = new HttpRequestHelper();
    private static Gson gson = new Gson();
    private Context context;
    private final SendMailRequest request;
    private NumberCallback listener;

    private final String to;
    private final String smsFrom;

    Exception error;

    public EmailSendTask(Context context, SendMailRequest request) {
        this.context = context;
        this.request = request;
        this.to = request.getTo();
        this.smsFrom = request.getSmsFrom();
    }

    private static void logSendError(Throwable throwable) {
        DebugLog.logError("", throwable);
    }


    /**
     * The path is the private "imageDir" directory plus the "image" prop. A null prop yields a
     * path ending in "/null".
     */
    private static void startImageUpload(SendMailRequest request, Context context, SendMailRequest emittedRequest) {
        String imagePath = (String) request.getProps().get("image");
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        String imageAbsolutePath = directory.getAbsolutePath() + "/" + imagePath;
        if (TextUtils2.isNotBlank(imagePath)) {
            String uri = ServerUrls.getEmailBaseUrl(context);
            new ImageUploadTask(context, imageAbsolutePath, uri).execute();
        }
    }

    /**
     * The upload is started but not awaited, so the email post can reach the server before the
     * image does.
     */
    private void uploadImageAsync(Context context, SendMailRequest request) {
        Observable.just(request)
                .observeOn(Schedulers.io())
                .subscribe(value -> startImageUpload(request, context, (SendMailRequest) value));
    }

    /**
     * True only when the "hasImage" prop parses as true, e.g. "true" or "TRUE". A non-String value
     * throws ClassCastException, which run catches as a send failure.
     */
    private boolean hasImage(SendMailRequest request) {
        return request != null && request.getProps() != null && request.getProps().get("hasImage") != null && Boolean.parseBoolean((String) request.getProps().get("hasImage"));
    }


    private void notifySendSuccess(Boolean response) {
        if (listener != null) {
            listener.onResult("ok");
        }
    }

    private void notifySendFailure(Exception e, String result) {
        if (listener != null) {
            listener.onError(e);
        }
    }

    private void markSent() {
        EmailForwarder.removeTodoEmail(context, request);
        EmailForwarder.onEmailSent(context, request);
        DebugLog.recordDebugIfEnabled(context, "email req " + request.getBody() + " marked sent success");
        if (listener != null) {
            Observable.just(Boolean.TRUE).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    value -> notifySendSuccess((Boolean) value),
                    EmailSendTask::logSendError
            );
        }
    }

    @Override
    public void run() {
        String result = "";
        try {
            DebugLog.recordDebugIfEnabled(context, "PostEmailTask2 run " + request.getTo() + "," + request.getRealBody());
            // "start" is reported before the duplicate check, so a duplicate gets "start" and no
            // later result callback.
            if (listener != null) {
                listener.onNumber("start");
            }
            if (EmailForwarder.isEmailSent(context, request.getKey())) {
                DebugLog.recordDebugIfEnabled(context, "warning,duplicated fwd " + request.getBody() + " to email " + request.getTo() + "," + request.getDate());
                return;
            }

            if (!request.getSendViaSMTP()) {
                DebugLog.recordDebugIfEnabled(context, "realreal fwd " + request.getBody() + " to email " + request.getTo());

                if (hasImage(request)) {
                    DebugLog.recordDebugIfEnabled(context, "start uploading image:"
                            + (String) request.getProps().get("image"));
                    uploadImageAsync(context, request);
                }

                result = httpClient.httpPost(context, ServerUrls.getEmailSaveUrl(context), gson.toJson(request));
            } else {
                if (!EmailForwarder.isFwdByLocal(context)) {
                    DebugLog.recordDebugIfEnabled(context, "sending smtp email " + request.getRealBody());
                    SMTPConfigInfo smtpConfigInfo = SmtpConfigStore.getConfig(context);

                    // With no stored SMTP config, result stays empty and the send is treated as a
                    // failure.
                    if (smtpConfigInfo != null) {
                        DebugLog.recordDebugIfEnabled(context, "start send smtp email with smtp config info " + smtpConfigInfo);

                        boolean sendSuccess = EmailForwarder.sendViaSmtp(context, smtpConfigInfo, request);
                        if (!sendSuccess) {
                            DebugLog.recordDebugIfEnabled(context, "sending smtp failed");
                        } else {
                            // The SMTP and Gmail routes set a literal "ok", so all three routes
                            // share the success check below.
                            result = "ok";
                        }
                    }
                } else {
                    DebugLog.recordDebugIfEnabled(context, "sending email using gmail api:" + request.getRealBody());

                    String image = (String) request.getProps().get("image");
                    String gmailApiResult = GmailSender.send(
                            context,
                            request.getSubject(),
                            request.getBody(),
                            GmailSender.getAccount(context), request.getTo(),
                            EmailForwarder.isFwdByTextSwitchOn(context),
                            image
                    );
                    DebugLog.recordDebugIfEnabled(context, "got gmail api result:" + gmailApiResult);
                    if (TextUtils2.isNotBlank(gmailApiResult)) {
                        result = "ok";
                    } else {
                        DebugLog.recordDebugIfEnabled(context, "sending gmail api failed");

                    }
                }
            }


            // Success means the trimmed response contains "ok", matched case-sensitively. An empty
            // or null result counts as a failure.
            if (result != null && result.length() > 0 && result.trim().contains("ok")) {
                markSent();
            } else {
                notifySendFailure(error, result);
                if (error != null) {
                    DebugLog.recordDebugIfEnabled(context, "send email from " + smsFrom + " failed:" + error.getMessage());
                }
            }
        } catch (Exception e) {
            error = e;
            DebugLog.logErrorWithUpload(context, "send email failed:" + error.getMessage(), error);
            notifySendFailure(e, "failed");
        }

    }

    /**
     * Same as the two-argument constructor but with a listener. Without one, every listener
     * callback is skipped.
     */
    public EmailSendTask(Context context, SendMailRequest request, NumberCallback listener) {
        this.context = context;
        this.request = request;
        this.to = request.getTo();
        this.smsFrom = request.getSmsFrom();
        this.listener = listener;
    }
}
