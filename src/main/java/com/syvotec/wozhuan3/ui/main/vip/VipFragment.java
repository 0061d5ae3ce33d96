/*
 * Shows the VIP licence screen: it switches between the VIP-info and no-VIP layouts, wires the
 * screen's buttons, and shows the free-quota layout to non-VIP pro users. refreshVipViews does
 * this work and runs from both onActivityCreated and onResume. It finds every view through the
 * host activity rather than the fragment's own view. Unbinding goes from unbindVip to
 * sendUnvipRequest on an io thread and back to the main thread. There handleUnvipResult or
 * showUnbindResult closes the progress dialog that was opened when the subscription started. The
 * stored password key "DB_VIP_PASSWD" is read by the unbind flow and by both password buttons.
 */
package com.syvotec.wozhuan3.ui.main.vip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.base.BaseFragment;
import com.syvotec.wozhuan3.utils.ClipboardUtils;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.HttpUtils;
import com.brirodor.base.utils.TextUtils2;
import app.config.ServerUrls;
import app.model.MessageInfo;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.common.domain.ILicense;
import com.syvotec.wozhuan3.common.domain.VipRequest;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.SMSStat;
import com.syvotec.wozhuan3.ui.misc.EditNotifyActivationActivity;
import com.syvotec.wozhuan3.ui.vip.EditVIPActivity;
import com.syvotec.wozhuan3.ui.vip.VipInfoActivity;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.ForwardCountUtil;
import com.syvotec.wozhuan3.utils.HttpRequestHelper;
import com.syvotec.wozhuan3.utils.LicenseUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.Observer;

public class VipFragment extends BaseFragment {
    /**
     * Set by showProgressDialog when an unbind starts and dismissed by either result handler. It
     * stays null until the first unbind, which is why both handlers check it first.
     */
    private ProgressDialog progressDialog;
    private static HttpRequestHelper sharedHelper = new HttpRequestHelper();

    /**
     * Runs only for users who are not VIP and who pass isProEnUltimate. It counts forwarded SMS on
     * an io thread, then hands the result to updateSmsStats on the main thread, because that
     * method changes view visibility. Errors go to logError.
     */
    private void loadSmsStats() {
        if (LicenseUtils.isVip(getContext())) {
            return;
        }
        if (!AppUtils.isProEnUltimate(getContext())) {
            return;
        }
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                SMSStat ret = ForwardCountUtil.getSmsStat(getContext());
                emitter.onNext(ret);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stat -> updateSmsStats((SMSStat) stat), error -> logError((Throwable) error));
    }

    /**
     * isShowTips decides whether a failure shows a toast and whether a success shows the
     * confirmation dialog. With false, the unbind runs silently except for the progress dialog.
     */
    private void unbindVip(boolean isShowTips) {
        final VipRequest request = new VipRequest();
        request.setDeviceId(App.getDeviceId(getHostActivity()));
        // The password is read here, before the request is sent, so handleUnvipResult can still
        // put it in the success message after the licence is cleared.
        final String password = SettingsStore.getInstance(getContext()).getValue(getContext(), "DB_VIP_PASSWD");
        Gson gson = new Gson();
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                // Serializing to JSON and the blocking post both run inside subscribe, so both
                // happen on the io scheduler.
                emitter.onNext(sendUnvipRequest(gson.toJson(request)));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new Observer() {
                    // A null result, or one containing "failed", counts as failure. Anything else
                    // goes to handleUnvipResult, which still needs "ok". For example, the "" that
                    // sendUnvipRequest returns for a blank reply passes this check, does not match
                    // "ok", and is only logged.
                    public void handleResult(String result) {
                        if (result != null && (!result.contains("failed"))) {
                            handleUnvipResult(result, password, isShowTips);
                        } else {
                            showUnbindResult(getString(R.string.unbind_request_failure), isShowTips);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // sendUnvipRequest rethrows its exceptions, so network or server errors
                        // arrive here and their message becomes the failure text.
                        showUnbindResult(e.getMessage(), isShowTips);
                    }

                    @Override
                    public void onNext(Object value) {
                        handleResult((String) value);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe is called synchronously inside subscribeWith, on the thread
                        // that called unbindVip. That is the UI thread from the dialog callbacks,
                        // so the progress dialog can be shown directly here.
                        showProgressDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Posts the JSON body to the web service base URL plus "/unregVip2" with an empty header map.
     * It returns the reply's name field, or "" when that field is blank. Exceptions are logged and
     * rethrown so the observer's onError handles them.
     */
    private String sendUnvipRequest(String requestString) throws Exception {
        try {
            MessageInfo result = HttpUtils.post(getHostActivity(), ServerUrls.getSmsWebServiceUrl(getContext())
                            + "/unregVip2", new HashMap(),
                    requestString, "", false);
            DebugLog.recordDebugIfEnabled(getHostActivity(), "okhttp unvip result is " + result.getPriority() + "," + result.getName());
            if (TextUtils2.isNotBlank(result.getName())) {
                return result.getName();
            }
            return "";
        } catch (Exception e) {
            DebugLog.logError("unvip failed because of " + e.getMessage(), e);
            DebugLog.recordDebugIfEnabled(getHostActivity(), "trying okhttp to unbind vip");
            throw e;
        }
    }

    private void updateSmsStats(SMSStat stat) {
        // 更新短信转发数
        showSmsQuota(stat);
    }

    private static void logError(Throwable e) {
        DebugLog.logError("", e);
    }

    public static VipFragment newInstance() {
        return new VipFragment();
    }

    private void showSmsQuota(SMSStat stat) {
        RelativeLayout noVipView = getHostActivity().findViewById(R.id.no_vip_layout);
        RelativeLayout noVipView2 = getHostActivity().findViewById(R.id.vip_free_quota_layout);
        // Two or fewer SMS forwarded this month shows the free-quota layout and hides the no-VIP
        // layout. For example, 2 shows the free quota and 3 shows the no-VIP layout. This runs
        // after refreshVipViews has already set the no-VIP layout, so it can override that choice
        // when the stats arrive.
        if (stat.getSmsFwdThisMonth() <= 2) {
            noVipView.setVisibility(View.GONE);
            noVipView2.setVisibility(View.VISIBLE);
        } else {
            noVipView.setVisibility(View.VISIBLE);
            noVipView2.setVisibility(View.GONE);
        }
    }


    /**
     * Opens the VIP editor with the same open and close animations used by the other editor
     * screens.
     */
    private void openEditVipActivity() {
        Intent intent = new Intent(getHostActivity().getBaseContext(), EditVIPActivity.class);
        startActivity(intent);
        getHostActivity().overridePendingTransition(R.anim.activity_editor_open, R.anim.activity_editor_close);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up on the host activity, so the fragment's layout must already be
        // attached. That is why the first refresh waits until the activity is created instead of
        // running in onCreateView.
        refreshVipViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing again on resume picks up licence changes made in the editor or info
        // activities this screen opens.
        refreshVipViews();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Each call re-reads the licence and sets every listener again, replacing the earlier ones.
     * Most views are null-checked because a layout may omit them. loadSmsStats runs last so its
     * asynchronous quota update lands after the VIP or no-VIP choice made here.
     */
    protected void refreshVipViews() {
        RelativeLayout vipInfoView = getHostActivity().findViewById(R.id.vip_info_layout);
        RelativeLayout noVipView = getHostActivity().findViewById(R.id.no_vip_layout);
        if (vipInfoView != null && noVipView != null) {
            ILicense license = LicenseUtils.getLicense(getHostActivity());
            if (LicenseUtils.isVip(getHostActivity())) {
                vipInfoView.setVisibility(View.VISIBLE);
                TextView tvVipName = getHostActivity().findViewById(R.id.vip_name_text_view);
                if (tvVipName != null) {
                    tvVipName.setText(LicenseUtils.getLicenseName(getHostActivity()));
                }
                // The expiry line is shown only when there is no licence object or its type is 3.
                // It is formatted with LicenseUtils.getExpireTime.
                if (license == null || license.getType() == 3) {
                    TextView tvVipExpire = getHostActivity().findViewById(R.id.vip_expire_text_view);
                    if (tvVipExpire != null) {
                        tvVipExpire.setVisibility(View.VISIBLE);
                        tvVipExpire.setText(String.format(getString(R.string.this_is_permanet), String.valueOf(LicenseUtils.getExpireTime(getHostActivity()))));
                    }
                }
                TextView tvAdvDesc = getHostActivity().findViewById(R.id.tv_advantage_description);
                tvAdvDesc.setVisibility(View.VISIBLE);
                noVipView.setVisibility(View.GONE);
            } else {
                vipInfoView.setVisibility(View.GONE);
                noVipView.setVisibility(View.VISIBLE);
            }
        }
        View pricingView = getHostActivity().findViewById(R.id.buy_vip_btn);
        if (pricingView != null) {
            pricingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getHostActivity().getBaseContext(), EditVIPActivity.class);
                    startActivity(intent);
                    getHostActivity().overridePendingTransition(R.anim.activity_editor_open, R.anim.activity_editor_close);
                }
            });
        }

        View visitWebSiteButton = getHostActivity().findViewById(R.id.go_web_site_btn);
        if (visitWebSiteButton != null) {
            visitWebSiteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showConfirmDialog(getHostActivity(), R.string.vip_info, R.string.go_web_site, new DialogUtils.DialogCallback() {
                        @Override
                        public void onResult(int which) {
                            if (which == 0) {
                                // Button index 0 of the confirm dialog is the only choice acted
                                // on. It opens the server's "/en/" page in a browser.
                                Uri uri = Uri.parse(ServerUrls.getServer() + "/en/");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    // startActivity throws when no app can handle the VIEW intent.
                                    // The catch turns that into a toast instead of a crash.
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(getHostActivity(),  R.string.no_browser_found, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });

                }
            });
        }

        // 查看VIP信息
        View vipViewInfoBtn = getHostActivity().findViewById(R.id.vip_info_btn);
        View vipViewInfoBtn2 = getHostActivity().findViewById(R.id.vip_info_btn2);
        View vipUnbindBtn = getHostActivity().findViewById(R.id.vip_unbind_btn);
        View vipEnableNotifyBtn = getHostActivity().findViewById(R.id.vip_enable_notify_btn);
        View vipViewPasswordBtn = getHostActivity().findViewById(R.id.vip_view_password_btn);
        View copyVipPasswordBtn = getHostActivity().findViewById(R.id.vip_copy_password_btn);
        if (vipViewInfoBtn != null) {
            vipViewInfoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getHostActivity().getBaseContext(), VipInfoActivity.class);
                    startActivity(intent);
                    getHostActivity().overridePendingTransition(R.anim.activity_editor_open, R.anim.activity_editor_close);
                }
            });
        }
        if (vipViewInfoBtn2 != null) {
            vipViewInfoBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getHostActivity().getBaseContext(), VipInfoActivity.class);
                    startActivity(intent);
                    getHostActivity().overridePendingTransition(R.anim.activity_editor_open, R.anim.activity_editor_close);
                }
            });
        }
        if (vipUnbindBtn != null) {
            vipUnbindBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showConfirmDialog(getHostActivity(), R.string.vip_info, R.string.unbind_vip_alert, new DialogUtils.DialogCallback() {
                        @Override
                        public void onResult(int which) {
                            if (which == 0) {
                                // This unbind passes true, so the user sees either a failure toast
                                // or the success dialog, which then closes the host activity.
                                unbindVip(true);
                            }
                        }
                    });

                }
            });
        }
        if (vipEnableNotifyBtn != null) {
            // Lifetime VIPs have the notify button hidden, but its click listener is still set.
            if (LicenseUtils.isLifetimeVip(getHostActivity())) {
                vipEnableNotifyBtn.setVisibility(View.GONE);
            }
            vipEnableNotifyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getHostActivity().getBaseContext(), EditNotifyActivationActivity.class);
                    startActivity(intent);
                    getHostActivity().overridePendingTransition(R.anim.activity_editor_open, R.anim.activity_editor_close);
                }
            });
        }
        if (vipViewPasswordBtn != null) {
            vipViewPasswordBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When no password is stored, a placeholder text is shown instead, so the
                    // format never prints "null".
                    String displayPassword = SettingsStore.getInstance(getContext()).getValue(getContext(), "DB_VIP_PASSWD");
                    if (displayPassword == null) {
                        displayPassword = getString(R.string.password_tips_unknown);
                    }
                    DialogUtils.showMessageDialog(getHostActivity(), getString(R.string.vip_info), String.format(getString(R.string.vip_password_message), displayPassword), new DialogUtils.DialogCallback() {
                        @Override
                        public void onResult(int which) {

                        }
                    });
                }
            });
        }
        if (copyVipPasswordBtn != null) {
            copyVipPasswordBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String displayPassword = SettingsStore.getInstance(getContext()).getValue(getContext(), "DB_VIP_PASSWD");
                    if (displayPassword == null) {
                        displayPassword = getString(R.string.password_tips_unknown);
                    }
                    // With no stored password, the placeholder text is what gets copied.
                    ClipboardUtils.copyToClipboard(getHostActivity(), displayPassword);
                    Toast.makeText(getHostActivity(), R.string.finished, Toast.LENGTH_LONG).show();
                }
            });
        }
        Context cxt = getHostActivity().getBaseContext();
        View vipUpgradeBtn = getHostActivity().findViewById(R.id.vip_upgrade_btn);
        if (vipUpgradeBtn != null) {
            // The upgrade button's visibility is changed only for VIPs. It is hidden for lifetime
            // VIPs or when isAppChannelContains is true, and otherwise shown with a listener to
            // the editor. For non-VIPs it keeps the layout's default visibility.
            boolean visible = LicenseUtils.isVip(cxt);
            if (visible) {
                // 已经绑定vip
                if (LicenseUtils.isLifetimeVip(cxt) || AppUtils.isAppChannelContains(cxt)) {
                    vipUpgradeBtn.setVisibility(View.GONE);
                } else {
                    vipUpgradeBtn.setVisibility(View.VISIBLE);
                    vipUpgradeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openEditVipActivity();
                        }
                    });
                }

            }
        }
        View vipUnbindBtn2 = getHostActivity().findViewById(R.id.vip_unbind_btn2);
        if (vipUnbindBtn2 != null) {
            boolean visible = LicenseUtils.isVip(cxt);
            // The second unbind button is offered only to VIPs without a lifetime licence. On
            // confirm, it unbinds silently (false) and opens the VIP editor at once, without
            // waiting for the server's reply.
            if (visible && ! LicenseUtils.isLifetimeVip(cxt)) {
                vipUnbindBtn2.setVisibility(View.VISIBLE);
                vipUnbindBtn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showConfirmDialog(getHostActivity(), R.string.vip_info, R.string.vip_unbind_alert, new DialogUtils.DialogCallback() {
                            @Override
                            public void onResult(int which) {
                                if (which == 0) {
                                    unbindVip(false);
                                    openEditVipActivity();
                                }
                            }
                        });

                    }
                });

            } else {
                vipUnbindBtn2.setVisibility(View.GONE);
            }
        }

        // Applies the channel rule again using the host activity as the context, hiding the
        // upgrade button for VIPs on a matching channel.
        if (AppUtils.isAppChannelContains(getHostActivity())  && LicenseUtils.isVip(getHostActivity())) {
            vipUpgradeBtn.setVisibility(View.GONE);
        }

        // Called on every refresh, so the quota layout is re-evaluated on each resume.
        loadSmsStats();
    }

    /**
     * Always dismisses the progress dialog. The failure text, prefixed with the unbind-failure
     * string, is shown only when toast is true.
     */
    public void showUnbindResult(final String result, boolean toast) {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        if (toast) {
            Toast.makeText(getHostActivity(), getString(R.string.unbind_failure) + ":" + result, Toast.LENGTH_LONG).show();
        }
    }

    public void showProgressDialog() {
        // The dialog is indeterminate and can be cancelled. Its reference replaces any earlier
        // one, so only the latest dialog is dismissed by the handlers.
        progressDialog = ProgressDialog.show(getHostActivity(), getString(R.string.please_wait), getString(R.string.please_wait), true, true);

    }

    /**
     * A result containing "ok" clears the stored VIP licence. When toast is true, it shows a
     * message with the password, and closing that message refreshes the views and finishes the
     * host activity. Any other result is only written to the debug log. Exceptions thrown here are
     * logged and do not reach the observer.
     */
    public void handleUnvipResult(final String result, String password, boolean toast) {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        // A missing password becomes "" so the success message shows an empty value rather than
        // "null".
        if (password == null) {
            password = "";
        }
        try {
            if (result.contains("ok")) {
                LicenseUtils.clearVip(getHostActivity());
                Context cxt = getHostActivity();
                if (toast) {
                    DialogUtils.showMessageDialog(
                            getHostActivity(),
                            cxt.getString(R.string.vip_info),
                            String.format(cxt.getString(R.string.unbind_vip_title), password),
                            new DialogUtils.DialogCallback() {
                                @Override
                                public void onResult(int which) {
                                    refreshVipViews();
                                    getHostActivity().finish();
                                }
                            }
                    );
                }
            } else {
                DebugLog.recordDebugIfEnabled(getHostActivity(), "unvip result:" + result);
            }
        } catch (Exception e) {
            DebugLog.logError("", e);
        }
    }

}
