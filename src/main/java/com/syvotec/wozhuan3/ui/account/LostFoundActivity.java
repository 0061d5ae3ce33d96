/*
 * Runs the lost-account screen. The user enters an email, and onSubmitLostfound checks it and asks
 * for confirmation. submitLostFoundAsync then posts a LostFoundRequest to /lostFound on an io
 * thread and handles the reply on the main thread. A successful reply shows a toast. A failed
 * reply shows an alert that embeds the server's message after passing it through
 * Base64Utils.decode. The static helpers let the anonymous observer reach the private request and
 * result methods, and the progress dialog opened in onSubscribe is closed by either result method.
 */
package com.syvotec.wozhuan3.ui.account;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.config.ServerUrls;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.common.domain.LostFoundRequest;
import com.syvotec.wozhuan3.common.domain.LostFoundResponse;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.Base64Utils;
import com.syvotec.wozhuan3.utils.EmailForwarder;
import com.syvotec.wozhuan3.utils.HttpRequestHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;

public class LostFoundActivity extends BaseSubActivity {

    private static HttpRequestHelper requester = new HttpRequestHelper();
    /**
     * The Gson instance is static and shared. The observer reaches it through getGson when it
     * parses replies.
     */
    private static Gson gson = new Gson();

    @BindView(R.id.et_email_address)
    EditText etEmailAddress;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_lost_found);
        // ButterKnife binds etEmailAddress after the layout is set, so the field exists before any
        // click handler can run.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
    }

    private String postLostFound(String email) throws Exception {
        LostFoundRequest request = new LostFoundRequest();
        // The request carries the current time in milliseconds as a decimal string, the device id,
        // the email, and an isEn flag stored as the string "true" or "false".
        request.setTime(String.valueOf(System.currentTimeMillis()));
        request.setDeviceId(App.getDeviceId(this));
        request.setEmail(email);
        request.setOtherProps(new java.util.HashMap<>());
        request.getOtherProps().put("isEn", String.valueOf(AppUtils.isAppChannelPrefixed2(this)));

        // The raw response body is returned unparsed, and network errors propagate to the
        // observer's onError.
        String url = ServerUrls.getSmsWebServiceUrl(this) + "/lostFound";
        String json = gson.toJson(request);
        return requester.httpPost(this, url, json);
    }

    public void onHelpLostFound(View view) {
        AppUtils.openResetPasswordHelp(this);
    }

    public void onSubmitLostfound(View view) {
        String email = etEmailAddress.getText().toString().trim();
        // The email must be non-blank and pass EmailForwarder.isValidEmail. Otherwise a short
        // toast is shown and nothing is sent.
        if (!TextUtils2.isBlank(email) && EmailForwarder.isValidEmail(email)) {
            DialogUtils.showConfirm(this, R.string.app_name,
                    R.string.dialog_confirm_content_submind_data, new DialogUtils.DialogCallback() {

                        @Override
                        public void onResult(int which) {
                            // Only dialog result 0 starts the request.
                            if (which == 0) {
                                submitLostFound(LostFoundActivity.this, email);
                            }
                        }
                    });
        } else {
            Toast.makeText(LostFoundActivity.this, R.string.invalid_email, Toast.LENGTH_SHORT)
                    .show();
        }

    }

    static String requestLostFound(LostFoundActivity activity, String email) throws Exception {
        return activity.postLostFound(email);
    }

    static void submitLostFound(LostFoundActivity activity, final String email) {
        activity.submitLostFoundAsync(email);
    }

    static void onLostFoundFailed(LostFoundActivity activity, String respStr) {
        activity.showLostFoundError(respStr);
    }

    static void onLostFoundSuccess(LostFoundActivity activity, String respStr) {
        activity.showLostFoundSuccess(respStr);
    }

    static Gson getGson() {
        return gson;
    }

    private void submitLostFoundAsync(final String email) {
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                emitter.onNext(requestLostFound(LostFoundActivity.this, email));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The exception message is shown to the user, and the failure is also
                        // logged with upload along with the email that was submitted.
                        onLostFoundFailed(LostFoundActivity.this, e.getMessage());
                        DebugLog.logErrorWithUpload(LostFoundActivity.this, "submit failed " + email, e);
                    }

                    @Override
                    public void onNext(Object response) {
                        onResult((String) response);
                    }

                    public void onResult(String response) {
                        // A non-empty body is parsed as LostFoundResponse. An empty or null body
                        // is reported as a failure with an empty message.
                        if (response != null && response.length() > 0) {
                            LostFoundResponse lostFoundResponse = getGson().fromJson(response, LostFoundResponse.class);
                            if (lostFoundResponse.isSuccessful()) {
                                onLostFoundSuccess(LostFoundActivity.this, response);
                            } else {
                                onLostFoundFailed(LostFoundActivity.this, Base64Utils.decode(lostFoundResponse.getMessage()));
                            }
                        } else {
                            onLostFoundFailed(LostFoundActivity.this, "");
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Shows the progress dialog on the main thread before the request starts.
                        // The Disposable is not stored anywhere.
                        showProgress();
                    }
                });
    }

    private void showLostFoundError(String response) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {

            }
        }
        // The message is inserted into the restricted_unavailable3 format string with
        // String.format, so that resource needs a matching placeholder.
        DialogUtils.showAlert(this, getString(R.string.app_name),
                String.format(getString(R.string.restricted_unavailable3), response),
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int result) {

                    }
                });
    }

    private void showLostFoundSuccess(String response) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }

        Toast.makeText(LostFoundActivity.this, R.string.submit_ok_restored, Toast.LENGTH_SHORT).show();
    }

    public void showProgress() {
        progressDialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.loading), true, true);
    }

    @Override
    protected int getToolbarId() {
        return R.id.app_toolbar;
    }

}
