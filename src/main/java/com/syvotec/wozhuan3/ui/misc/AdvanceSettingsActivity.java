/*
 * Shows the advanced settings screen as a list of rows, and each row opens its own editor activity
 * when tapped. In onCreate, ButterKnife fills the row fields and routes their clicks, and then
 * applyVisibilityRules hides some forwarding rows depending on the app channel. The web forwarding
 * row does not open its editor directly. Instead, checkWebAccess reads whether web credentials are
 * set on an IO thread and passes the answer back on the main thread to onWebAccessResult, which
 * either opens the web editor or asks the user to register first. The MMS row opens its editor
 * only when AppUtils.isAllowed passes; otherwise it shows a dialog.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.ui.account.EditRegisterActivity;
import com.syvotec.wozhuan3.ui.email.EditEmailActivity;
import com.syvotec.wozhuan3.ui.wx.EditFwdWxActivity;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.WebForwarder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Consumer;

public class AdvanceSettingsActivity extends BaseSubActivity {
    @BindView(R.id.rl_fwd_content)
    RelativeLayout rlFwdContent;
    @BindView(R.id.rl_message_in)
    RelativeLayout rlMessageIn;
    @BindView(R.id.rl_notify)
    RelativeLayout rlNotify;
    @BindView(R.id.rl_history)
    RelativeLayout rlHistory;
    @BindView(R.id.rl_mms_fwd_settings)
    RelativeLayout rlMmsFwdSettings;
    @BindView(R.id.rl_fwd_retry)
    RelativeLayout rlSMSFwdRetry;
    @BindView(R.id.rl_sms_fwd_by_net)
    RelativeLayout rlSMSFwdByNet;
    @BindView(R.id.rl_sms_fwd_web)
    RelativeLayout rlSMSFwdWeb;
    @BindView(R.id.rl_sms_fwd_mail)
    RelativeLayout rlSMSFwdMail;
    @BindView(R.id.rl_sms_fwd_wx)
    RelativeLayout rlSMSFwdWx;

    /**
     * Both hiding steps can hide rlSMSFwdWeb. Nothing here makes a row visible again, so a row
     * hidden by either step stays gone.
     */
    private void applyVisibilityRules() {
        hideForwardOptions();
        hideWebForward();
        initExtraSettings();
    }

    private void initExtraSettings() {

    }

    /**
     * On a custom channel the WeChat, mail and web forwarding rows are all set to GONE rather than
     * INVISIBLE, so the list closes up around them.
     */
    private void hideForwardOptions() {
        if (AppUtils.isCustomChannel(this)) {
            rlSMSFwdWx.setVisibility(View.GONE);
            rlSMSFwdMail.setVisibility(View.GONE);
            rlSMSFwdWeb.setVisibility(View.GONE);
        }
    }


    /**
     * This check runs separately from hideForwardOptions. The web row therefore stays visible only
     * when isAppChannelPrefixed2 passes and the channel is also not custom.
     */
    private void hideWebForward() {
        if (!AppUtils.isAppChannelPrefixed2(this)) {
            rlSMSFwdWeb.setVisibility(View.GONE);
        }
    }

    public void checkWebAccess() {
        // The credential lookup runs on the RxJava IO scheduler to keep it off the UI thread. The
        // result is observed on the main thread because onWebAccessResult shows dialogs and starts
        // activities.
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                Boolean pdi = WebForwarder.isWebCredentialsSet(AdvanceSettingsActivity.this);
                // A single value is emitted and the stream never completes. If the lookup throws,
                // Observable.create sends the exception to the error consumer instead.
                emitter.onNext(pdi);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                       // The raw Consumer type receives an Object, so accept casts the value back
                       // to Boolean and then delegates here.
                       public void handleResult(Boolean isSetting) {
                           onWebAccessResult(isSetting);
                       }

                       @Override
                       public void accept(Object result) {
                           handleResult((Boolean) result);
                       }
                   }
                        , error -> logError((Throwable) error));
    }

    /**
     * Failures of the credential lookup are only logged, with an empty message. The user sees no
     * dialog and no screen opens.
     */
    private static void logError(Throwable ex) {
        DebugLog.logError("", ex);
    }

    /**
     * Runs on the main thread with the credential check result. If it is false, a dialog is shown.
     * If it is true, the web upload editor opens straight away.
     */
    public void onWebAccessResult(Boolean isSetting) {
        if (!isSetting) { // 如果没有设置，则提示用户设置
            DialogUtils.show(this, R.string.dialog_title, R.string.web_upload_set_account_info, new DialogUtils.DialogCallback() {
                @Override
                public void onResult(int choice) {

                    // Only choice 0 does something: it opens account registration. Any other
                    // choice is ignored.
                    switch (choice) {
                        case 0:
                            Intent intent = new Intent(AdvanceSettingsActivity.this, EditRegisterActivity.class);
                            startActivity(intent);
                            break;
                    }

                }
            });
        } else {
            // 通过验证后，显示设置网络上传的页面
            Intent iIntent = new Intent(AdvanceSettingsActivity.this, EditWebActivity.class);
            startActivity(iIntent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected int getToolbarId() {
        return R.id.toolBar;
    }

    @OnClick(R.id.rl_message_in)
    public void onClickRlMessageIn() {
        startActivity(new Intent(this, EditMessageInActivity.class));
    }

    @OnClick(R.id.rl_history)
    public void onClickRlHistory() {
        startActivity(new Intent(this, EditHistoryActivity.class));
    }

    @OnClick(R.id.rl_other_settings)
    public void onClickRlOtherSettings() {
        startActivity(new Intent(this, EditOtherSettingsActivity.class));
    }

    @OnClick(R.id.rl_notify)
    public void onClickRlNotify() {
        startActivity(new Intent(this, EditNotifyActivity.class));
    }

    @OnClick(R.id.rl_mms_fwd_settings)
    public void onClickRlMmsFwdSettings() {
        // The MMS settings open only when AppUtils.isAllowed passes. Otherwise a
        // message_wrong_to_number dialog appears, and its callback ignores every choice.
        if (AppUtils.isAllowed(this)) {
            startActivity(new Intent(this, EditMmsFwdSettingsActivity.class));
        } else {
            DialogUtils.show(this, R.string.dialog_title, R.string.message_wrong_to_number, new DialogUtils.DialogCallback() {
                        @Override
                        public void onResult(int choice) {

                        }
                    }
            );
        }
    }


    @OnClick(R.id.rl_fwd_content)
    public void onClickFwdContent() {
        startActivity(new Intent(this, EditFwdContentActivity.class));
    }


    @OnClick(R.id.rl_fwd_retry)
    public void onClickFwdRetry() {
        startActivity(new Intent(this, EditRetryActivity.class));
    }

    @OnClick(R.id.rl_sms_fwd_mail)
    public void onClickFwdMail() {
        startActivity(new Intent(this, EditEmailActivity.class));
    }

    @OnClick(R.id.rl_sms_fwd_wx)
    public void onClickFwdWx() {
        startActivity(new Intent(this, EditFwdWxActivity.class));
    }


    @OnClick(R.id.rl_sms_fwd_web)
    public void onClickFwdWeb() {
        // Unlike the other rows, this tap opens nothing right away. The screen that opens depends
        // on the outcome of the asynchronous credential check.
        checkWebAccess();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, or findRequiredView throws for the
        // missing rows. applyVisibilityRules must come after bind because it dereferences the row
        // fields.
        setContentView(R.layout.activity_edit_advance_settings);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        this.setTitle(getString(R.string.advanced_settings));
        applyVisibilityRules();
    }
}
