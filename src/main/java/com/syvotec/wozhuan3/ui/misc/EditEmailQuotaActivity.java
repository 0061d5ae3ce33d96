package com.syvotec.wozhuan3.ui.misc;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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
import com.syvotec.wozhuan3.common.domain.EmailQuotaResponse;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.utils.Base64Utils;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.HttpRequestHelper;

import app.text.CipherUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.Observer;

public class EditEmailQuotaActivity extends BaseSubActivity {
    @BindView(R.id.tv_quota_of_month)
    TextView tvQuotaOfMonth;
    @BindView(R.id.tv_quota_used)
    TextView tvQuotaUsed;
    @BindView(R.id.tv_quota_remain)
    TextView tvQuotaRemain;
    @BindView(R.id.tv_quota_expire_at)
    TextView tvQuotaExpireAt;
    @BindView(R.id.et_target_phone)
    EditText etTargetPhone;

    private Handler handler;

    private static Gson gson = new Gson();
    private ProgressDialog progressDialog;
    private static HttpRequestHelper emailQuotaApi = new HttpRequestHelper();

    static String queryQuota(
            EditEmailQuotaActivity editEmailQuotaActivity) throws Exception {
        return editEmailQuotaActivity.fetchQuotaInfo();
    }

    static void showErrorAndFinish(
            EditEmailQuotaActivity editEmailQuotaActivity, String error) {
        editEmailQuotaActivity.showErrorAndFinish(error);
    }

    static void showProgress(
            EditEmailQuotaActivity editEmailQuotaActivity) {
        editEmailQuotaActivity.showProgressDialog();
    }

    static void showQuota(
            EditEmailQuotaActivity editEmailQuotaActivity, String s) {
        editEmailQuotaActivity.showQuotaInfo(s);
    }

    private String fetchQuotaInfo() throws Exception {
        String device = App.getDeviceId(this);
        String postContent = device + "@@@" + System.currentTimeMillis();
        final String PWD_EMBEDDED = "EMAIL_QUOTA_KEY_PLACEHOLDER";
        String enc = CipherUtils.crypt(postContent, PWD_EMBEDDED);
        enc = Base64Utils.encodeUrlSafe(enc);
        String emailQuotaApiUrl = ServerUrls.getSmsWebServiceUrl(this) + "/queryEmailInfo";
        return emailQuotaApi.httpPost(this, emailQuotaApiUrl, enc);
    }

    private void loadQuota() {
        Observable observable = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                emitter.onNext(queryQuota(EditEmailQuotaActivity.this));
            }
        });

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgress(EditEmailQuotaActivity.this);
                    }

                    public void onResult(String cloudSettings) {
                        if (cloudSettings == null || cloudSettings.length() <= 0) {
                            showErrorAndFinish(EditEmailQuotaActivity.this,
                                    "query quota failed");
                        } else {
                            showQuota(EditEmailQuotaActivity.this, cloudSettings);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        onResult((String) o);
                    }

                    @Override
                    public void onComplete() {
                        if (progressDialog != null) {
                            try {
                                progressDialog.dismiss();
                            }catch (Exception e){
                                ;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrorAndFinish(EditEmailQuotaActivity.this, e.getMessage());
                        DebugLog.logError("", e);
                    }
                });

    }

    private void showErrorAndFinish(String errMsg) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            }catch (Exception e){
                ;
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showAlert(EditEmailQuotaActivity.this,
                        R.string.confirmation,
                        R.string.message_query_quota_fail,
                        new DialogUtils.DialogCallback() {
                            @Override
                            public void onResult(int which) {
                                finish();
                            }
                        });
            }
        });

    }

    private void showProgressDialog() {
        progressDialog = ProgressDialog.show(this, getString(R.string.dlg_waiting_title),
                getString(R.string.dlg_waiting_title),
                true, true);
    }

    private void showQuotaInfo(final String cloudSettings) {

        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            }catch (Exception e){
                ;
            }
        }

        if (!TextUtils2.isNotEmpty(cloudSettings) || cloudSettings.equals("{}")){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showAlert(
                            EditEmailQuotaActivity.this,
                            R.string.confirmation,
                            R.string.message_quota_empty,
                            new DialogUtils.DialogCallback() {
                                @Override
                                public void onResult(int which) {
                                    finish();
                                }
                            });
                }
            });
        } else {
            final String PWD_EMBEDDED = "EMAIL_QUOTA_KEY_PLACEHOLDER";
            String plain = CipherUtils.crypt(
                    Base64Utils.decodeUrlSafe(cloudSettings), PWD_EMBEDDED);
            EmailQuotaResponse eq = gson.fromJson(plain, EmailQuotaResponse.class);
            if (eq != null) {
                tvQuotaOfMonth.setText(String.valueOf(eq.getQuota()));
                tvQuotaUsed.setText(String.valueOf(eq.getUsed()));
                tvQuotaRemain.setText(String.valueOf(eq.getQuota() - eq.getUsed()));
                tvQuotaExpireAt.setText(eq.getValidUntilDate());
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_email_quota);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        handler = new Handler();
        setTitle(getString(R.string.email_quota));
        init();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    private void init() {
        loadQuota();
    }

    public void onSaveMailQuotaSettings(View view) {
        String targetMobile = etTargetPhone.getText().toString().trim();
        if (TextUtils2.isEmpty(targetMobile)) {
            Toast.makeText(this, R.string.target_not_null, Toast.LENGTH_SHORT)
                    .show();
        } else {
            SettingsStore.getInstance(this).setValue(this,
                    "DB_EMAIL_QUOTA_PHONE", targetMobile);

            Toast.makeText(this, R.string.save_target_succ,
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
