package com.syvotec.wozhuan3.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.TextUtils2;
import com.google.gson.Gson;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.common.domain.RegAllRequest;
import com.syvotec.wozhuan3.common.domain.RegAllResponse;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.utils.HttpRequestHelper;
import com.syvotec.wozhuan3.utils.LoginState;
import com.syvotec.wozhuan3.utils.WebForwarder;

import app.config.ServerUrls;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Signs in with the web account that web forwarding sends its messages under: once the app's
 * server accepts them, the user name and password are stored under the keys EditRegisterActivity
 * writes, and the login state is set. When
 * signed in, the account is shown and can be signed out. With "fromRegister" the result carries
 * "loginOk".
 */
public class EditLoginActivity extends BaseSubActivity {
    private EditText userNameInput;
    private EditText passwordInput;
    private TextView stateView;
    private boolean fromRegister;
    private final CompositeDisposable loginTasks = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_login);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_login));
        fromRegister = getIntent().getBooleanExtra("fromRegister", false);
        // A result is always set, so a caller leaving by back still gets loginOk=false.
        setLoginResult(false);

        userNameInput = findViewById(R.id.et_login_user_name);
        passwordInput = findViewById(R.id.et_login_password);
        stateView = findViewById(R.id.tv_login_state);
        if (fromRegister) {
            findViewById(R.id.tv_login_register).setVisibility(View.GONE);
        }
        showState();
    }

    private void setLoginResult(boolean loginOk) {
        Intent data = new Intent();
        data.putExtra("loginOk", loginOk);
        setResult(loginOk ? RESULT_OK : RESULT_CANCELED, data);
    }

    private void showState() {
        String userName = WebForwarder.getWebUserName(this);
        userNameInput.setText(userName);
        if (LoginState.isLoggedIn(this)) {
            stateView.setText(getString(R.string.scr_login_state_in, userName));
            findViewById(R.id.tv_login_logout).setVisibility(View.VISIBLE);
        } else {
            stateView.setText(R.string.scr_login_state_out);
            findViewById(R.id.tv_login_logout).setVisibility(View.GONE);
        }
    }

    public void onLogin(View view) {
        String userName = userNameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (TextUtils2.isBlank(userName) || TextUtils2.isBlank(password)) {
            Toast.makeText(this, R.string.scr_login_input_needed, Toast.LENGTH_LONG).show();
            return;
        }
        // The app's server checks the name and password against the accounts registered there.
        RegAllRequest request = new RegAllRequest();
        request.setUserName(userName);
        request.setUserPasswd(password);
        request.setDeviceId(App.getDeviceId(this));
        final String body = new Gson().toJson(request);
        final String url = ServerUrls.getSmsWebServiceUrl(this) + "/login";
        loginTasks.add(Observable.fromCallable(() -> new HttpRequestHelper().httpPost(this, url, body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onLoginResult(userName, password, response),
                        e -> onLoginResult(userName, password, null)));
    }

    private void onLoginResult(String userName, String password, String response) {
        RegAllResponse answer = null;
        try {
            answer = new Gson().fromJson(response, RegAllResponse.class);
        } catch (Exception ignore) {
        }
        if (answer == null || !answer.isSuccessful()) {
            Toast.makeText(this, R.string.scr_login_refused, Toast.LENGTH_LONG).show();
            return;
        }
        SettingsStore.getInstance(this).setValue(this, "FWD_WEB_USER_NAME", userName);
        SettingsStore.getInstance(this).setValue(this, "FWD_WEB_USER_PASSWD", password);
        LoginState.setLoggedIn(this, true);
        Toast.makeText(this, R.string.scr_login_ok, Toast.LENGTH_LONG).show();
        setLoginResult(true);
        finish();
    }

    public void onLogout(View view) {
        LoginState.setLoggedIn(this, false);
        SettingsStore.getInstance(this).setValue(this, "FWD_WEB_USER_PASSWD", "");
        passwordInput.setText("");
        showState();
    }

    public void onGotoRegister(View view) {
        startActivity(new Intent(this, EditRegisterActivity.class));
        finish();
    }

    public void onForgetPassword(View view) {
        startActivity(new Intent(this, LostFoundActivity.class));
    }

    @Override
    protected void onDestroy() {
        loginTasks.dispose();
        super.onDestroy();
    }

    @Override
    protected int getToolbarId() {
        return R.id.app_toolbar;
    }
}
