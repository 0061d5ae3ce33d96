/*
 * Runs the registration screen. initViews prefills the form from the saved account, phone and web
 * credentials. onSaveRegister copies the phone text into the user name field, checks the form with
 * validateRegisterForm, and then submitRegister posts the stored fields as JSON to /regall.
 * onVerifyEmail checks the email format and two AppUtils gates, asks for confirmation, and posts
 * the address to /verifyEmail. Both requests run on an io scheduler and report on the main thread;
 * a progress dialog opens in onSubscribe and is closed by the success or error handler. onDestroy
 * disposes the shared disposables, and a successful registration saves the profile to
 * SettingsStore and closes the screen.
 */
package com.syvotec.wozhuan3.ui.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.config.ServerUrls;

import app.text.StringUtils;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.common.domain.RegAllRequest;
import com.syvotec.wozhuan3.common.domain.RegAllResponse;
import com.syvotec.wozhuan3.common.domain.VerifyEmailRequest;
import com.syvotec.wozhuan3.common.domain.VerifyEmailResponse;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.CallHelper;
import com.syvotec.wozhuan3.utils.HttpRequestHelper;
import com.syvotec.wozhuan3.utils.LoginState;
import com.syvotec.wozhuan3.utils.NetworkUtil;
import com.syvotec.wozhuan3.utils.ServiceHolder;
import com.syvotec.wozhuan3.utils.WebForwarder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;

public class EditRegisterActivity extends BaseSubActivity {
    /**
     * One static helper is shared by every instance of this screen and serves both the /regall and
     * /verifyEmail posts.
     */
    private static HttpRequestHelper requester = new HttpRequestHelper();
    private Gson gson = new Gson();

    private EditText phoneInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private EditText nickNameInput;
    private EditText userNameInput;

    private EditText emailInput;
    private EditText emailCodeInput;

    /**
     * validateRegisterForm fills these fields and submitRegister reads them, so they hold the
     * values from the most recent accepted form.
     */
    private String phoneNumber;
    private String userName;
    private String password;
    private String savedPassword;
    private String nickName;
    private String email;
    private String emailCode;
    private String savedUserName;
    private String savedEmail;
    private ProgressDialog progressDialog;
    private Handler handler;
    /**
     * Holds the subscriptions of both network requests so that onDestroy can cancel any that are
     * still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Index 0 is read as a phone number and index 1 as a nickname, because initViews puts them
     * into those two inputs.
     */
    private String[] savedAccount;

    @Override
    protected boolean isVipCheckRequired() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK are handled, so cancelling the login screen leaves
        // registration open.
        if (resultCode != Activity.RESULT_OK) return;
        // 155 is the request code that onGotoLogin uses. When the login screen reports loginOk,
        // this screen also finishes, so the user does not come back to registration after signing
        // in.
        if (requestCode == 155) {
            if (data.getBooleanExtra("loginOk", false)) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_register);
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the looper of the thread that creates it, which is the
        // main thread here, so showMessage can post dialogs from any thread.
        handler = new Handler();
        initViews();
        setTitle(getString(R.string.app_register));
    }

    public void onGotoLogin(View view) {
        Intent intent = new Intent(this, EditLoginActivity.class);
        // The fromRegister extra tells the login screen where it was opened from, and its result
        // returns through onActivityResult.
        intent.putExtra("fromRegister", true);
        startActivityForResult(intent, 155);
    }

    /**
     * Checks the inputs and, as a side effect, stores the trimmed values in the fields that
     * submitRegister sends. Each failure either shows its own toast or returns false silently, and
     * onSaveRegister then adds a generic invalid-input toast.
     */
    private boolean validateRegisterForm() {
        phoneNumber = phoneInput.getText().toString().trim();
        if (StringUtils.isBlank(phoneNumber) || !CallHelper.isGlobalNumber(phoneNumber)) {
            Toast.makeText(this, R.string.hint_need_country_code, Toast.LENGTH_LONG).show();
            return false;
        }

        // onSaveRegister copies the phone text into this input before calling here, so this blank
        // check can only fail if the two differ.
        userName = userNameInput.getText().toString().trim(); // same as phone
        if (StringUtils.isBlank(userName)) return false;

        password = passwordInput.getText().toString().trim();
        String confirmPassword = confirmPasswordInput.getText().toString().trim();
        // Blank passwords are rejected here without a specific toast. Because of this, the
        // condition on the block below is always true when it is reached.
        if (StringUtils.isBlank(password) || StringUtils.isBlank(confirmPassword)) return false;

        email = emailInput.getText().toString().trim();
        emailCode = emailCodeInput.getText().toString().trim();
        // An email is optional, but once one is given, a code of exactly six digits is also
        // required. For example, "012345" passes while "12345" and "12a456" fail.
        if (StringUtils.isNotBlank(email)) {
            if (!StringUtils.isEmail(email)) {
                Toast.makeText(this, R.string.email_format_wrong, Toast.LENGTH_LONG).show();
                return false;
            } else if (StringUtils.isBlank(emailCode) || !emailCode.matches("\\d{6}")) {
                Toast.makeText(this, R.string.email_code_format_wrong, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        if (StringUtils.isNotBlank(password) || (StringUtils.isNotBlank(confirmPassword))) {
            if (!password.equals(confirmPassword)) {
                Toast.makeText(this, R.string.password_not_match, Toast.LENGTH_LONG).show();
                return false;
            } else if (password.length() < 6) {
                Toast.makeText(this, R.string.password_too_short, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        nickName = nickNameInput.getText().toString().trim();
        // An empty nickname falls back to the phone number, so the request never sends a blank
        // nickname.
        if (StringUtils.isBlank(nickName)) { // user --phone number
            nickName = phoneNumber;
        }
        return true;
    }

    private void initViews() {
        // Without a network connection, the dialog closes the screen whatever button is pressed.
        // The view setup below still runs first.
        if (!NetworkUtil.isNetworkConnecting(this)) {
            DialogUtils.showConfirm(this, R.string.app_name, R.string.network_unavailable, new DialogUtils.DialogCallback() {
                @Override
                public void onResult(int result) {
                    finish();
                }
            });
        }
        phoneInput = findViewById(R.id.et_phone_number);
        passwordInput = findViewById(R.id.et_password);
        confirmPasswordInput = findViewById(R.id.et_password_verify);
        nickNameInput = findViewById(R.id.et_nickname);
        userNameInput = findViewById(R.id.et_username);
        emailInput = findViewById(R.id.et_email);
        emailCodeInput = findViewById(R.id.et_email_code);

        savedAccount = ServiceHolder.getSavedAccount(this);
        if (savedAccount != null) {
            if (StringUtils.isNotBlank(savedAccount[0])) {
                phoneInput.setText(savedAccount[0]);
            }
            if (StringUtils.isNotBlank(savedAccount[1])) {
                nickNameInput.setText(savedAccount[1]);
            }
        }
        // The separately saved phone is used only when the saved account did not already supply
        // one.
        if (StringUtils.isBlank(phoneInput.getText().toString())) {
            String phone = ServiceHolder.getSavedPhone(this);
            if (StringUtils.isNotBlank(phone)) {
                phoneInput.setText(phone);
            }
        }

        savedUserName = WebForwarder.getWebUserName(this);
        if (StringUtils.isNotBlank(savedUserName)) {
            userNameInput.setText(savedUserName);
        }
        savedPassword = WebForwarder.getWebPassword(this);
        if (StringUtils.isNotBlank(savedPassword)) {
            // The saved password goes into both password fields so that a prefilled form passes
            // the match check.
            passwordInput.setText(savedPassword);
            confirmPasswordInput.setText(savedPassword);
        }
        savedEmail = WebForwarder.getUserEmail(this);
        if (StringUtils.isNotBlank(savedEmail)) {
            emailInput.setText(savedEmail);
        }
    }

    /**
     * A null title falls back to the generic register error. The dialog is posted through the
     * handler, so it always appears on the main thread.
     */
    private void showMessage(String errorText, final String message) {
        final String errorText2 = errorText != null ? errorText : getString(R.string.error_register);
        handler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showAlert(EditRegisterActivity.this, errorText2, message, new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int result) {

                    }
                });
            }
        });
    }

    /**
     * These static package-level helpers forward to private members. The anonymous observers below
     * use them to reach the activity's request methods and the stored form fields.
     */
    static String callRegister(EditRegisterActivity activity, String userName, String password,
                           String phoneNumber, String nickName, String email, String emailCode) throws Exception {
        return activity.sendRegisterRequest(userName, password, phoneNumber, nickName, email, emailCode);
    }

    static String getUserName(EditRegisterActivity activity) {
        return activity.userName;
    }

    static String getPassword(EditRegisterActivity activity) {
        return activity.password;
    }

    static String getPhoneNumber(EditRegisterActivity activity) {
        return activity.phoneNumber;
    }

    static String getNickName(EditRegisterActivity activity) {
        return activity.nickName;
    }

    static String getEmail(EditRegisterActivity activity) {
        return activity.email;
    }

    static String getEmailCode(EditRegisterActivity activity) {
        return activity.emailCode;
    }

    static String callVerifyEmail(EditRegisterActivity activity) throws Exception {
        return activity.sendVerifyEmailRequest();
    }

    static void startEmailVerification(EditRegisterActivity activity) {
        activity.requestEmailVerification();
    }

    /**
     * Sends the registration on a background scheduler and delivers the result on the main thread.
     * The field getters run at send time, so they return whatever the last validateRegisterForm
     * stored. The Disposable is kept so the request is cancelled when the screen is destroyed.
     */
    private void submitRegister() {
            Observable.create(new ObservableOnSubscribe() {
                @Override
                public void subscribe(ObservableEmitter emitter) throws Exception {
                    // Runs on the io thread. A thrown exception reaches onError, and the single
                    // onNext carries the raw response body. The emitter never completes.
                    String response = callRegister(EditRegisterActivity.this,
                            getUserName(EditRegisterActivity.this),
                            getPassword(EditRegisterActivity.this),
                            getPhoneNumber(EditRegisterActivity.this),
                            getNickName(EditRegisterActivity.this),
                            getEmail(EditRegisterActivity.this),
                            getEmailCode(EditRegisterActivity.this)
                    );
                    emitter.onNext(response);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Every transport failure is shown as error code 5 (the server-error
                            // text), whatever the exception message was.
                            onRegisterError(e.getMessage());
                        }

                        @Override
                        public void onNext(Object response) {
                            onResult((String) response);
                        }

                        public void onResult(String response) {
                            onRegisterSuccess(response);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // onSubscribe runs on the subscribing thread, which is the main thread
                            // here, so the progress dialog appears before the request starts.
                            disposables.add(d);
                            showProgress();
                        }
                    });
    }

    private void requestEmailVerification() {
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                // sendVerifyEmailRequest reads the email text from the input on this io thread, so
                // the address sent is whatever the field holds at that moment.
                String response = callVerifyEmail(EditRegisterActivity.this);
                emitter.onNext(response);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        onVerifyEmailError(e.getMessage());
                    }

                    @Override
                    public void onNext(Object response) {
                        onResult((String) response);
                    }

                    public void onResult(String response) {
                        onVerifyEmailSuccess(response);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                        showProgress();
                    }
                });
    }

    /**
     * Maps the server's register codes 1 to 6 to messages. For example, code 4 gives the
     * phone-already-registered text, and any other code gives an empty string.
     */
    private String getRegisterErrorText(int errorCode) {
        String res = "";
        int errorCode2 = errorCode;

        switch (errorCode2) {
            case 1:
                res = getString(R.string.device_cannot_register_error);
                break;
            case 2:
                res = getString(R.string.device_registered_too_many_times_error);
                break;
            case 3:
                res = getString(R.string.device_no_sim_card_error);
                break;
            case 4:
                res = getString(R.string.phone_registered_error);
                break;
            case 5:
                res = getString(R.string.server_error);
                break;
            case 6:
                res = getString(R.string.app_expired_less_1pm);
                break;
            default:

        }

        return res;
    }

    /**
     * Only codes 1, 5 and 6 have messages. Any other positive code produces an alert with an empty
     * body.
     */
    private String getVerifyEmailErrorText(int errorCode) {
        String res = "";
        int errorCode2 = errorCode;

        switch (errorCode2) {
            case 1:
                res = getString(R.string.email_format_wrong);
                break;
            case 5:
                res = getString(R.string.error_verify_email);
                break;
            case 6:
                res = getString(R.string.restricted_unavailable);
                break;
            default:
        }

        return res;
    }

    private void showRegisterError(int errorCode) {
        String res = getRegisterErrorText(errorCode);
        showMessage(null, res);
    }

    /**
     * The raw failure text goes only to the debug log, and the user sees the fixed code 5 message.
     */
    public void onRegisterError(String response) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        DebugLog.recordDebug(this, "onFailedRegAll:" + response);
        showRegisterError(5);
    }

    public void onVerifyEmailError(String response) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(this, getString(R.string.error_verify_email), Toast.LENGTH_LONG).show();
    }

    public void showProgress() {
        // The last two arguments make the dialog indeterminate and cancelable. Each call replaces
        // the stored reference, so only the newest dialog is dismissed later.
        progressDialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.loading), true, true);
    }

    private String sendRegisterRequest(String userName, String passwordBase64,
                             String phoneNumber, String nickName, String email, String emailCode) throws Exception {
        RegAllRequest regAllRequest = new RegAllRequest();
        regAllRequest.setUserName(userName);
        // a given email replaces the user name
        if (StringUtils.isNotBlank(email)) {
            regAllRequest.setUserName(email);
        }
        regAllRequest.setUserPasswd(passwordBase64);
        regAllRequest.setDeviceId(App.getDeviceId(this));
        regAllRequest.setPhoneNumber(phoneNumber);
        regAllRequest.setNickName(nickName);

        Map<String, String> otherProps = new HashMap<>();
        otherProps.put("email", email);
        otherProps.put("emailCode", emailCode);
        regAllRequest.setOtherProps(otherProps);
        String request = gson.toJson(regAllRequest);
        // The JSON is posted to /regall under the configured service base URL. The raw body is
        // returned unparsed, and errors propagate to the observer's onError.
        String url = ServerUrls.getSmsWebServiceUrl(this) + "/regall";
        return requester.httpPost(this, url, request);

    }

    /**
     * Runs on the main thread. The body is parsed as a RegAllResponse. If parsing fails, the raw
     * body is shown. If the server reports failure, the message comes from getRegisterErrorText
     * for the returned code.
     */
    public void onRegisterSuccess(String response) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignore) {}
        }
        DebugLog.recordDebugIfEnabled(this, "regSuccess userName" + userName);

        RegAllResponse regAllResponse = null;
        try {
            regAllResponse = gson.fromJson(response, RegAllResponse.class);
        } catch (Exception ignore) {
        }
        if (regAllResponse == null || !regAllResponse.isSuccessful()) {
            if (regAllResponse != null) {
                showRegisterError(regAllResponse.getCode());
            } else {
                showMessage(null, response);
            }
            return;
        }
        try {
            // userName saved here is the phone-based field, even when sendRegisterRequest sent the
            // email as the user name.
            LoginState.setLoggedIn(this, true);
            SettingsStore.getInstance(this).putString(this, "FWD_WEB_USER_NAME", userName);
            SettingsStore.getInstance(this).putString(this, "FWD_WEB_USER_PASSWD", password);
            SettingsStore.getInstance(this).putString(this, "user.nickname", nickName);
            SettingsStore.getInstance(this).putString(this, "user.mobile", phoneNumber);
            SettingsStore.getInstance(this).putString(this, "user.email", email);

            Toast.makeText(this, R.string.register_ok, Toast.LENGTH_LONG).show();
            // The screen closes only after every value has been stored. An exception while saving
            // is logged and leaves the screen open.
            finish();
        } catch (Exception ex2) {
            DebugLog.logError("", ex2);
        }
    }

    private String sendVerifyEmailRequest() throws Exception {
        String theEmail;
        theEmail = emailInput.getText().toString().trim();

        VerifyEmailRequest verifyEmailRequest = new VerifyEmailRequest();
        verifyEmailRequest.setTheEmailAddress(theEmail);
        verifyEmailRequest.setDeviceId(App.getDeviceId(this));
        // The token is generated from the request's device id, so the device id must be set before
        // this line.
        verifyEmailRequest.setToken(AppUtils.generateToken(verifyEmailRequest.getDeviceId()));
        verifyEmailRequest.setFromEn(AppUtils.isAppChannelPrefixed2(this));

        String request = gson.toJson(verifyEmailRequest);
        String url = ServerUrls.getSmsWebServiceUrl(this) + "/verifyEmail";
        return requester.httpPost(this, url, request);

    }

    /**
     * Only a parsed, successful reply updates the AppUtils verify counter and prompt time and
     * shows the tips dialog. A code of zero or less, or an unparseable body, shows a toast instead
     * of an alert.
     */
    public void onVerifyEmailSuccess(String response) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignore) {}
        }

        VerifyEmailResponse verifyEmailResponse = null;
        try {
            verifyEmailResponse = gson.fromJson(response, VerifyEmailResponse.class);
        } catch (Exception ignore) {
        }
        if (verifyEmailResponse == null || !verifyEmailResponse.isSuccessful()) {
            if (verifyEmailResponse != null && verifyEmailResponse.getCode() > 0) {
                showMessage(getString(R.string.verify_email_error_title), getVerifyEmailErrorText(verifyEmailResponse.getCode()));
            } else {
                Toast.makeText(this, getString(R.string.error_verify_email), Toast.LENGTH_LONG).show();
            }
            return;
        }
        AppUtils.incrementVerifyEmailCount(this);
        AppUtils.setOtpPromptedTime(this);
        DialogUtils.showConfirm(this, R.string.app_name, R.string.verify_email_tips, new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int result) {
            }
        });
    }

    public void onSaveRegister(View view) {

        // The user name is always the phone number. It is overwritten here just before validation,
        // whatever the prefilled value was.
        userNameInput.setText(phoneInput.getText().toString().trim());

        boolean valid = validateRegisterForm();
        if (!valid) {
            Toast.makeText(this, R.string.invalid_input, Toast.LENGTH_SHORT).show();
            return;
        }

        // The network is checked after validation, so input errors are reported even when offline.
        if (!NetworkUtil.isNetworkConnecting(this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
            return;
        }

        submitRegister();
    }

    public void onVerifyEmail(View view) {
        if (!NetworkUtil.isNetworkConnecting(this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
            return;
        }
        String theEmail = emailInput.getText().toString().trim();
        if (StringUtils.isBlank(theEmail) || !StringUtils.isEmail(theEmail)) {
            Toast.makeText(this, R.string.email_format_wrong, Toast.LENGTH_SHORT).show();
            return;
        }

        // Two AppUtils gates come after the format check. If the 24-hour check fails, the first
        // message is shown; if a request counts as recent, the second message is shown. Either one
        // stops the request before any dialog appears.
        boolean isVerifyEmailCountIn24h = AppUtils.shouldShowVerifyEmail(this);
        if (!isVerifyEmailCountIn24h) {
            Toast.makeText(this, R.string.restricted_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isVerifyEmailRecent = AppUtils.isVerifyEmailRecent(this);
        if (isVerifyEmailRecent) {
            Toast.makeText(this, R.string.restricted_unavailable2, Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtils.showConfirm(this, R.string.app_name, R.string.verify_email_sent, new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int result) {
                // A result of 0 is treated as confirmation, and only then does the request start.
                if (result == 0) {
                    startEmailVerification(EditRegisterActivity.this);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops pending requests from calling back into a destroyed
        // activity.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    protected int getToolbarId() {
        return R.id.app_toolbar;
    }
}
