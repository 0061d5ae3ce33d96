/*
 * Edits and tests the custom web address that forwarded messages are posted to. A checkbox, open
 * only to licensed users, turns the custom address on and shows or hides the address field and its
 * hints. Saving checks the address, requires web forwarding to be on, asks for confirmation for
 * plain http, then stores it through WebForwarder and closes. Testing posts a sample
 * SendWebRequest as JSON on an io thread and shows the reply on the main thread, with a progress
 * dialog opened in onSubscribe and closed on reply or error.
 */
package com.syvotec.wozhuan3.ui.misc;

import app.config.ServerUrls;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.SendWebRequest;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.DateUtils;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.EventLogger;
import com.syvotec.wozhuan3.utils.HttpRequestHelper;
import com.syvotec.wozhuan3.utils.LicenseUtils;
import com.syvotec.wozhuan3.utils.WebForwarder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.Observer;

public class EditWebActivity extends BaseSubActivity {
    private EditText urlEditText;
    /**
     * Shared by every instance; used only to serialise the sample request in requestTestUrl.
     */
    private static Gson gson = new Gson();
    private CheckBox customUrlCheckBox;

    /**
     * Static, so all instances post through the same helper.
     */
    private static HttpRequestHelper webRequester = new HttpRequestHelper();
    private TextView hintView1, hintView2, hintView3, testResultView;
    /**
     * Created in onSubscribe of a test run and dismissed by dismissProgressDialog; it is null
     * until the first test starts.
     */
    private ProgressDialog progressDialog;

    private void saveUrl(String url) {
        // The custom-address flag is read from the checkbox as it stands at save time; the event
        // log records the saved address, then the screen closes.
        WebForwarder.saveWebSettings(this, false, customUrlCheckBox.isChecked(), url);
        EventLogger.logEventWithParam(this, "customWebUrlSaved", "webUrl", url);
        finish();
    }

    /**
     * 获取测试结果
     */
    private String requestTestUrl(String url) throws Exception {
        SendWebRequest request = new SendWebRequest();
        // Runs on an io thread; the blocking httpPost result, or its exception, goes straight back
        // to the Observable in onTestCustomUrl. The id and the receive time both come from the
        // current clock, so each test message differs.
        request.setBody("测试" + DateUtils.formatDateTime(EditWebActivity.this, System.currentTimeMillis()));
        request.setSmsFrom("13912345678");
        request.setSmsFromName("testuser");
        request.setSmsId(String.valueOf(System.currentTimeMillis()));
        request.setSmsRecvTime(System.currentTimeMillis());
        request.setDeviceId("test");
        // Posts to the URL passed in by the caller, which was validated before the task started.
        return webRequester.httpPost(this, url, gson.toJson(request));
    }

    private void initViews() {
        hintView3 = findViewById(R.id.tv_hint_3);
        hintView1 = findViewById(R.id.tv_hint_1);
        hintView2 = findViewById(R.id.tv_hint_2);
        testResultView = findViewById(R.id.label_result);
        customUrlCheckBox = findViewById(R.id.custom_url_cb);
        // The listener is attached before urlEditText is looked up, but it touches that field only
        // when the box changes, and the first change here comes from setChecked after the lookup.
        customUrlCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 如果不是授权用户, 弹出提示
                if (isChecked && !LicenseUtils.isLicensed(EditWebActivity.this)) {
                    DialogUtils.showDialog(EditWebActivity.this, R.string.info, R.string.apply_custom_web_tip, new DialogUtils.DialogCallback() {
                        @Override
                        public void onResult(int which) {
                            customUrlCheckBox.setChecked(false);
                        }
                    });
                    return;
                }

                if (isChecked) {
                    urlEditText.setVisibility(View.VISIBLE);
                    hintView3.setVisibility(View.VISIBLE);
                    hintView1.setVisibility(View.VISIBLE);
                    hintView2.setVisibility(View.VISIBLE);
                } else {
                    urlEditText.setVisibility(View.GONE);
                    hintView3.setVisibility(View.GONE);
                    hintView1.setVisibility(View.GONE);
                    hintView2.setVisibility(View.GONE);
                }
            }
        });
        urlEditText = findViewById(R.id.et_custom_url);

        // Restoring the saved flag fires the listener only if it changes the state, so the block
        // below sets the visibility explicitly for both cases.
        customUrlCheckBox.setChecked(WebForwarder.isCustomUrlEnabled(EditWebActivity.this));
        urlEditText.setText(WebForwarder.getCustomWebUrl(EditWebActivity.this));

        AppUtils.isNeverShown();
        if (customUrlCheckBox.isChecked() == false) {
            urlEditText.setVisibility(View.GONE);
            hintView3.setVisibility(View.GONE);
            hintView1.setVisibility(View.GONE);
            hintView2.setVisibility(View.GONE);
        } else {
            urlEditText.setVisibility(View.VISIBLE);
            hintView3.setVisibility(View.VISIBLE);
            hintView1.setVisibility(View.VISIBLE);
            hintView2.setVisibility(View.VISIBLE);
        }
    }

    private void dismissProgressDialog() {
        // Posted to the UI thread so it can be called from any callback; it relies on onSubscribe
        // having created the dialog already.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_web);

        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.menu_set_web));

        initViews();
    }

    public void onGotoWeb(View view) {
        // The default page is the server's /appwebssl; for channels where isAppChannelPrefixed2 is
        // true, the English login page is opened instead.
        Uri androidWebUrl = Uri.parse(ServerUrls.getServer() + "/appwebssl");
        if (AppUtils.isAppChannelPrefixed2(this)) {
            androidWebUrl = Uri.parse(ServerUrls.getServer() + "/appwebssl/mvc/login2?locale=en");
        }
        Intent intent = new Intent("android.intent.action.VIEW", androidWebUrl);
        // Without an app that can view the address, startActivity throws and a toast is shown
        // instead.
        try {
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(view.getContext(), R.string.title_no_web_client, Toast.LENGTH_LONG).show();
        }
    }

    public void onHelpTestCustomUrl(View view) {
        String title = getString(R.string.menu_help_test_custom_web);
        Intent intent = new Intent(getBaseContext(), EditHelpActivity.class);
        intent.putExtra("helpTitle", title);
        intent.putExtra("helpContentResId", R.string.file_help_test_custom_web_menu);
        startActivity(intent);
    }

    public void onHelpWeb(View view) {
        String title = getString(R.string.menu_manage_web);
        Intent intent = new Intent(getBaseContext(), EditHelpActivity.class);
        intent.putExtra("helpTitle", title);
        intent.putExtra("helpContentResId", R.string.file_help_fwd_web);
        startActivity(intent);
    }

    public void onSaveWebSettings(View view) {
        // 执行保存操作
        final String url = urlEditText.getText().toString().trim();

        // 尝试解析url数据, 如果不正确, 提示失败
        if (URLUtil.isValidUrl(url) == false) {
            Toast.makeText(this, R.string.invalid_url_error, Toast.LENGTH_SHORT).show();
            return;
        }

        if (url != null) {
            // Even a valid address is refused while web forwarding is off.
            if (!WebForwarder.isWebForwardingEnabled(this)) {
                Toast.makeText(EditWebActivity.this, R.string.no_web_forwarding_alert, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // 非SSL请求
        if (url.toLowerCase().startsWith("http://") && customUrlCheckBox.isChecked()) {
            DialogUtils.showDialog(this, R.string.info, R.string.info_http_url_not_safe, new DialogUtils.DialogCallback() {
                @Override
                public void onResult(int which) {
                    if (which == 0) {
                        saveUrl(url);
                    } else {
                        Toast.makeText(EditWebActivity.this, R.string.msg_not_changed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return;
        }

        saveUrl(url);
    }

    public void onTestCustomUrl(View view) {
        final String url = urlEditText.getText().toString().trim();

        // 尝试解析url数据, 如果不正确, 提示失败
        if (URLUtil.isValidUrl(url) == false) {
            Toast.makeText(this, R.string.invalid_url_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // 首先弹出提示对话框
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                String result = requestTestUrl(url);
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            public void showResult(String result) {
                testResultView.setVisibility(View.VISIBLE);
                // An empty reply is shown as an internal error message rather than as a blank
                // label.
                if (result != null && result.length() > 0) {
                    testResultView.setText(result);
                } else {
                    testResultView.setText(getString(R.string.msg_internal_error_no_resp));
                }
                dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                // An exception from httpPost, such as a network failure, ends here; its message
                // replaces the result text and is logged with the error.
                testResultView.setText(e.getMessage());
                DebugLog.logErrorWithUpload(EditWebActivity.this, e.getMessage(), e);
            }

            @Override
            public void onSubscribe(Disposable d) {
                // onSubscribe runs on the subscribing thread, and runOnUiThread makes sure the
                // dialog is built on the main thread. The dialog is indeterminate and cancelable.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog = ProgressDialog.show(EditWebActivity.this, getString(R.string.waiting_for_results),
                                getString(R.string.waiting_for_results), true, true);
                    }
                });
            }

            @Override
            public void onNext(Object s) {
                showResult((String) s);
            }
        });
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
