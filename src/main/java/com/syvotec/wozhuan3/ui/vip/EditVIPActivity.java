/*
 * Screen for buying and activating a VIP code. One path validates a typed 19-character code and
 * sends it through the app's request cipher to one of several web-service endpoints. The other
 * walks the user through a price lookup, quantity and plan choice, order creation and an Alipay or
 * WeChat payment. Each web-service request runs in an RxJava Observable on the io scheduler, with
 * results observed on the main thread, and shows a progress dialog kept in the shared
 * progressDialog field for later dismissal. The purchase steps depend on one another in order:
 * loadPriceAndBuy fills priceResponse, showQuantityDialog binds the views updatePrice uses to set
 * totalPrice and the subject, and createOrder keeps orderRequest for queryOrder.
 */
package com.syvotec.wozhuan3.ui.vip;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.HttpUtils;
import com.brirodor.base.utils.TextUtils2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.common.domain.OrderRequest;
import com.syvotec.wozhuan3.common.domain.PriceRequest;
import com.syvotec.wozhuan3.common.domain.PriceResponse;
import com.syvotec.wozhuan3.common.domain.Reg3Req;
import com.syvotec.wozhuan3.common.domain.VipRequest;
import com.syvotec.wozhuan3.common.domain.VipResponse;
import com.syvotec.wozhuan3.common.domain.VipResponseWrapper;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.RegResponse;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.Base64Coder;
import com.syvotec.wozhuan3.utils.Base64Utils;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.EventLogger;
import com.syvotec.wozhuan3.utils.HttpRequestHelper;
import com.syvotec.wozhuan3.utils.LicenseUtils;
import com.syvotec.wozhuan3.utils.NetworkUtil;
import com.syvotec.wozhuan3.utils.ServiceHolder;

import app.model.MessageInfo;
import codec.CipherText;
import app.text.CipherUtils;
import codec.RequestCipher;
import app.text.StringUtils;

import app.config.ServerUrls;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.math.BigDecimal;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.HashMap;
import java.util.Map;

import pay.PcSyncBase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

public class EditVIPActivity extends BaseSubActivity {
    /**
     * Shared by all instances for request and reply JSON; saveVip2 and onSaveVip3 build a local
     * Gson instead.
     */
    private static Gson gson = new Gson();

    /**
     * Hidden by initBottomViews and shown only after payHandler receives a successful Alipay
     * status.
     */
    private TextView hintView;

    /**
     * Quantity-dialog views stay null until showQuantityDialog inflates view_quantity and assigns
     * them, so updatePrice and createOrder must not run before that dialog has been shown.
     */
    private TextView priceView;
    private EditText countInput;
    private RelativeLayout bottomLayout;
    private TextView bottomHint;
    private TextView foreverHint;
    private TextView oneYearHint;
    private TextView leftView;
    /**
     * Plan buttons bound by initPlanViews inside the quantity dialog; updatePrice compares
     * planGroup's checked id against them.
     */
    private RadioButton radioOneYear;
    private RadioButton radioTwoYear;
    private RadioButton radioForever;
    private RadioGroup planGroup;
    /**
     * Payment buttons bound by initPayViews inside the confirm dialog; startPay reads which one is
     * checked.
     */
    private RadioButton radioAlipay;
    private RadioButton radioWechat;
    private RadioGroup termGroup;
    /**
     * Set from the price reply in loadPriceAndBuy; it supplies the button labels, the unit prices
     * and the order number passed to startPay.
     */
    private PriceResponse priceResponse;
    /**
     * The order from the last createOrder, posted again by queryOrder when the user reports
     * payment complete; null before any order.
     */
    private OrderRequest orderRequest;
    /**
     * Single slot for whichever progress dialog is current; each show call overwrites it, and
     * result handlers dismiss whatever it holds.
     */
    private ProgressDialog progressDialog;
    /**
     * Static, so every instance shares one helper for the POST requests.
     */
    private static HttpRequestHelper apiClient = new HttpRequestHelper();
    private TextView rightView;
    /**
     * Set by updatePrice to the BigDecimal string of quantity times unit price, then range-checked
     * by isPriceValid and shown in the confirm dialog; subjectName and subjectCode are set
     * alongside it and copied into the order.
     */
    private String totalPrice;
    private String subjectName;
    private String subjectCode;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Inserts a dash at the cursor of the VIP code field, replacing any selected range. Negative
     * selection positions, which the field reports when it has no cursor, are clamped to 0, and a
     * reversed selection is put in order: a selection from 7 back to 4 replaces characters 4 to 7
     * with one dash.
     */
    public void onClickSlash(View view) {
        EditText et = findViewById(R.id.etVipPasswd);
        int start = Math.max(et.getSelectionStart(), 0);
        int end = Math.max(et.getSelectionEnd(), 0);
        et.getText().replace(Math.min(start, end), Math.max(start, end),
                "-", 0, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vip);
        super.onCreate(savedInstanceState);

        // initViews needs the layout set above, because every view it binds is found by id in
        // activity_vip.
        initViews();
        App.initActivity(this);
        setTitle(getString(R.string.buy_or_activate));
    }

    /**
     * Receives the Alipay result posted from payWithAlipay's worker thread. It is created with the
     * activity on the main thread, so handleMessage and the dialogs it opens run there. Only what
     * == 1 is handled.
     */
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PcSyncBase payResult = new PcSyncBase((Map<String, String>) msg.obj);

                    payResult.getResult();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {

                        // On success, two dialogs follow: the first reveals hintView, and the
                        // second lets the user confirm with code 0, which checks the order status
                        // through onPaymentComplete.
                        DialogUtils.showDialog(EditVIPActivity.this, R.string.dialog_title_buy, R.string.alipay_success, new DialogUtils.DialogCallback() {
                            @Override
                            public void onResult(int code) {
                                hintView.setVisibility(View.VISIBLE);
                                DialogUtils.showDialog(EditVIPActivity.this, R.string.dialog_title_buy, R.string.dialog_title_buy_hint, new DialogUtils.DialogCallback() {
                                    @Override
                                    public void onResult(int code) {
                                        if (code == 0) {
                                            onPaymentComplete(null);
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        // Any other status, including a missing one, only shows the failure
                        // dialog.
                        DialogUtils.showDialog(EditVIPActivity.this, R.string.dialog_title_buy, R.string.alipay_failed, new DialogUtils.DialogCallback() {
                            @Override
                            public void onResult(int code) {
                            }
                        });
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Error path with no retry: an empty value fails ConfirmBindListener's isNotEmpty check, so
     * only the error dialog appears.
     */
    private void showBindError(String exmsg) {
        showBindErrorWithRetry("", exmsg);
    }

    /**
     * Dismisses any progress dialog, ignoring errors from dismiss, records a vipFailed event with
     * the message and shows the error text. The value passed as password is what
     * ConfirmBindListener may later resend through bindVipWeb.
     */
    private void showBindErrorWithRetry(String password, String exmsg) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
                //just ignore
            }
        }

        EventLogger.logEventWithParam(this, "vipFailed", "ex", exmsg);
        DialogUtils.showTextDialog(this,
                getString(R.string.dialog_title_buy),
                getString(R.string.activate_failed) + ":" + exmsg,
                new ConfirmBindListener(this, password)
        );

    }

    /**
     * Indeterminate, cancelable progress dialog for price, order and order-status requests, kept
     * in progressDialog for later dismissal.
     */
    public void showOrderCreating() {
        progressDialog = ProgressDialog
                .show(EditVIPActivity.this, getString(R.string.order_creating), getString(R.string.order_creating),
                        true, true);
    }

    /**
     * Same as showOrderCreating but with the binding text; every activation request shows this
     * one.
     */
    public void showBinding() {
        progressDialog = ProgressDialog
                .show(EditVIPActivity.this, getString(R.string.binding_vip), getString(R.string.binding_vip),
                        true, true);
    }

    /**
     * Handles the body returned by the fetchUrl-based activations. An empty body, or one exactly
     * equal to "failed", only shows a toast. Otherwise the body is parsed as CipherText and passed
     * to RequestCipher.decrypt under a label chosen by channel, and a non-empty result goes to the
     * success dialog.
     */
    private void handleBindResult(String result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String regResultRaw = null;

        if (StringUtils.isEmpty(result) || result.equals("failed")) {
            DebugLog.recordDebug(this, "Empty vp response got for activation ");
            Toast.makeText(getApplicationContext(), getString(R.string.activate_failed), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // The label pairs with the one used when sending: saveVipEnt, which runs only where
            // isAppChannelContains holds, sends with regVipEnt, and the regVip2 paths pair with
            // regVip2Result.
            String selectedContentType = AppUtils.isAppChannelContains(this) ? "regVipEntResult" : "regVip2Result";

            CipherText cipherText = new CipherText(result);
            regResultRaw = RequestCipher.decrypt(Base64Coder.getCipherKey(), cipherText, selectedContentType);
            if (StringUtils.isNotEmpty(regResultRaw)) {
                showActivateSuccess(regResultRaw);
            }
        } catch (IOException ex) {
            DebugLog.logError("", ex);
        }
    }

    /**
     * Writes the code under DB_VIP_PASSWD on a new thread, keeping the store write off the main
     * thread. Callers run this before the server replies, so the code is stored even if activation
     * then fails.
     */
    private void saveVipPasswd(String vipPass) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SettingsStore settingsStore = SettingsStore.getInstance(EditVIPActivity.this);
                settingsStore.put(EditVIPActivity.this, "DB_VIP_PASSWD", vipPass);
            }
        }).start();
    }

    /**
     * Creates the otherProps map when absent, so AppUtils.fillCommonParams always has a map to add
     * to; existing entries are kept.
     */
    private void fillOtherProps(VipRequest vipRequest) {
        if (vipRequest.getOtherProps() == null) {
            vipRequest.setOtherProps(new HashMap<String, String>());
        }
        Map<String, String> otherProps = vipRequest.getOtherProps();
        AppUtils.fillCommonParams(this, otherProps);
    }

    /**
     * Builds the quantity and plan dialog. It assigns planGroup, priceView and countInput, and
     * initPlanViews binds the plan buttons, so updatePrice works only after this runs. Apply
     * reports code 0 posted through runOnUiThread; Cancel reports code 1 directly.
     */
    private void showQuantityDialog(final DialogUtils.DialogCallback dialogCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.view_quantity, null);

        planGroup = view.findViewById(R.id.rangeVIPPlan);
        priceView = view.findViewById(R.id.tvTotalAmount);
        countInput = view.findViewById(R.id.etCount);

        countInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank text is ignored. Any other text that does not parse to a number from 1 to
                // 10 counts as 0 and shows the over-limit dialog, so typing 11 or a letter warns
                // while 5 recomputes the total.
                if (s.toString().trim().length() > 0) {
                    int number = 0;
                    try {
                        number = Integer.parseInt(s.toString());
                    } catch (Exception ex) {
                    }
                    if (number > 0 && number <= 10) {
                        updatePrice();
                    } else {
                        DialogUtils.showDialog(EditVIPActivity.this,
                                R.string.dialog_title_buy, R.string.dialog_quantity_over, new DialogUtils.DialogCallback() {
                                    @Override
                                    public void onResult(int code) {
                                    }
                                });
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Needs priceResponse already loaded, since the button labels read its price map.
        initPlanViews(view);

        builder.setView(view);
        builder.setTitle(getString(R.string.dialog_title_quantity));
        builder.setPositiveButton(getString(R.string.dialog_apply),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogCallback != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialogCallback.onResult(0);
                                }
                            });
                        }
                    }
                });
        builder.setNegativeButton(getString(R.string.dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogCallback != null) {
                            dialogCallback.onResult(1);
                        }

                    }
                });

        Dialog dialog = builder.create();
        // Fixes the window height at 400 pixels, since setLayout takes pixels, and lets the width
        // wrap the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, 400);
        dialog.show();
    }

    /**
     * Builds the payment-method dialog showing totalPrice, and binds termGroup and the payment
     * buttons that startPay later reads. As in showQuantityDialog, Apply reports 0 through
     * runOnUiThread and Cancel reports 1.
     */
    private void showConfirmDialog(final DialogUtils.DialogCallback dialogCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.view_term, null);

        termGroup = view.findViewById(R.id.rangeVIPTerm);
        initPayViews(view);

        TextView amountView = view.findViewById(R.id.tvAmount);
        amountView.setText(String.valueOf(totalPrice));

        builder.setView(view);
        builder.setTitle(getString(R.string.dialog_title_term));
        builder.setPositiveButton(getString(R.string.dialog_apply),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogCallback != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialogCallback.onResult(0);
                                }
                            });
                        }
                    }
                });
        builder.setNegativeButton(getString(R.string.dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogCallback != null) {
                            dialogCallback.onResult(1);

                        }
                    }
                });

        Dialog dialog = builder.create();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, 400);
        dialog.show();
    }

    /**
     * Saves the activation result through LicenseUtils, then shows a toast and finishes. If saving
     * throws, the toast and finish are skipped without a message. The finally block reloads
     * ServiceHolder in either case, ignoring its own errors.
     */
    private void applyRegResult(String regResultRaw) {

        try {
            LicenseUtils.saveRegResult(this, regResultRaw);
            Toast.makeText(getApplicationContext(), R.string.activate_sucess, Toast.LENGTH_LONG).show();
            finish();
        } catch (Exception e) {
        } finally {
            try {
                ServiceHolder.getInstance().reload(this, false);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Recomputes the order total from countInput and the checked plan. A quantity outside 1 to 10
     * is treated as 1, and a non-number throws and is only logged, leaving the shown total as it
     * was. Example: quantity 3 with a unit price of 12.5 gives BigDecimal 37.5 and totalPrice
     * "37.5".
     */
    private void updatePrice() {
        try {
            int quantity = Integer.parseInt(countInput.getText().toString().trim());

            if (quantity <= 0 || quantity > 10) {
                quantity = 1;
            }

            // The checked plan selects the subject, with enterprise variants where
            // isAppChannelContains holds. A price missing from the map makes the BigDecimal
            // constructor throw, which is caught below. With no plan checked, no branch runs and
            // the previous totalPrice is shown again.
            int checkBoxId = planGroup.getCheckedRadioButtonId();
            if (checkBoxId == radioTwoYear.getId()) {
                subjectName = "懒人短信转发两年激活码";
                subjectCode = "smsfwd_732_cn";
                if (AppUtils.isAppChannelContains(this)) {
                    subjectName = "懒人短信转发企业版两年激活码";
                    subjectCode = "smsfwd_732_cn_ent";
                }

                totalPrice = String.valueOf(
                        new BigDecimal(quantity)
                                .multiply(
                                        new BigDecimal(
                                                priceResponse.getPriceMap().get(subjectCode)
                                        )
                                )
                );
            } else if (checkBoxId == radioOneYear.getId()) {
                if (AppUtils.isAppChannelContains(this)) {
                    subjectName = "懒人短信转发企业版一年激活码";
                    subjectCode = "smsfwd_365_cn_ent";
                }

                totalPrice = String.valueOf(
                        new BigDecimal(quantity)
                                .multiply(
                                        new BigDecimal(
                                                priceResponse.getPriceMap().get(subjectCode)
                                        )
                                )
                );

            } else if (checkBoxId == radioForever.getId()) {
                subjectName = "懒人短信转发永久激活码";
                subjectCode = "smsfwd_ever_cn";
                totalPrice = String.valueOf(
                        new BigDecimal(quantity)
                                .multiply(
                                        new BigDecimal(
                                                priceResponse.getPriceMap().get("smsfwd_ever_cn")
                                        )
                                )
                );
            }

            priceView.setText(totalPrice);
        } catch (Exception ex) {
            DebugLog.logError("", ex);
        }
    }

    /**
     * Dismisses the current progress dialog if any, ignoring any error from dismiss.
     */
    private void dismissDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Shows the success dialog. Whichever button closes it, the result is applied and a vipSuccess
     * event is logged, because the code is not checked.
     */
    private void showActivateSuccess(final String regResultRaw) {
        DialogUtils.showDialog(this, R.string.dialog_title_buy, R.string.activate_success_message, new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int code) {
                applyRegResult(regResultRaw);
                EventLogger.logEvent(EditVIPActivity.this, "vipSuccess");
            }
        });
    }

    /**
     * Posts the new order to the Alipay order URL for platform 1 or the WeChat order URL for
     * platform 2; any other platform returns an empty string without sending a request. A
     * non-numeric quantity throws NumberFormatException, which reaches the calling observer's
     * onError.
     */
    private String createOrder(String orderNo, int platform) throws Exception {

        // Replaces the kept order before anything is posted, so queryOrder uses this order even if
        // the request below fails; its JSON is also stored through AppUtils.setOrderSetting.
        orderRequest = new OrderRequest();

        orderRequest.setOrderCount(Integer.parseInt(countInput.getText().toString().trim()));
        orderRequest.setOrderNo(orderNo);
        orderRequest.setSubject(subjectName);
        orderRequest.setSubjectCode(subjectCode);
        orderRequest.setBuyerAppBuild(AppUtils.getBuildType(this));
        orderRequest.setBuyerAppName(getString(R.string.app_name));
        orderRequest.setSubjectType("smsfwd");
        orderRequest.setBuyerAppVersion(App.getAppVersion(this));
        orderRequest.setBuyerDeviceId(App.getDeviceId(this));
        orderRequest.setBuyerEmail("");
        orderRequest.setBuyerUsername("");
        orderRequest.setPlatform(platform);
        AppUtils.setOrderSetting(this, gson.toJson(orderRequest));

        if (platform == 1) {
            return apiClient.httpPost(this, ServerUrls.getAlipayOrderUrl(), gson.toJson(orderRequest));
        } else if (platform == 2) {
            return apiClient.httpPost(this, ServerUrls.getWechatOrderUrl(), gson.toJson(orderRequest));
        }
        return "";
    }

    /**
     * Posts the kept order to the query URL. With no order it returns a string containing
     * "failed", which onPaymentComplete treats as a failure because it contains "fail".
     */
    private String queryOrder() throws Exception {
        if (orderRequest == null) {
            return "failed,no order yet";
        } else {
            return apiClient.httpPost(this, ServerUrls.getOrderQueryUrl(), gson.toJson(orderRequest));
        }
    }

    /**
     * Requests prices for subject type smsfwd and this build type; loadPriceAndBuy parses the JSON
     * reply into PriceResponse.
     */
    private String queryPrice() throws Exception {
        PriceRequest priceRequest = new PriceRequest();
        priceRequest.setSubjectType("smsfwd");
        priceRequest.setBuildType(AppUtils.getBuildType(this));
        return apiClient.httpPost(this, ServerUrls.getPriceQueryUrl(), gson.toJson(priceRequest));
    }

    /**
     * Runs the synchronous PayTask.payV2 call on a new thread, then posts its result map to
     * payHandler as what = 1, which moves the handling back to the main thread.
     */
    private void payWithAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(EditVIPActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Builds a PayReq from the order reply's prepayid, noncestr, timestamp and sign entries and
     * sends it through App.getWxApi on a new thread; only the boolean returned by sendReq is
     * logged. A null map sends nothing.
     */
    private void payWithWechat(final Map resultData) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                if (resultData != null) {
                    PayReq request = new PayReq();
                    request.appId = "YOUR_WECHAT_APP_ID";
                    request.partnerId = "YOUR_WECHAT_PARTNER_ID";
                    request.prepayId = (String) resultData.get("prepayid");
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = (String) resultData.get("noncestr");
                    request.timeStamp = (String) resultData.get("timestamp");
                    request.signType = "MD5";
                    request.sign = (String) resultData.get("sign");
                    boolean result = App.getWxApi().sendReq(request);
                    DebugLog.recordDebug(EditVIPActivity.this, "result=" + result);
                }

            }

        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Retry path reached from BindConfirmListener. It sends vps unchanged as a query parameter to
     * regVip2 under the site URL rather than the SMS web-service URL. Coming from bindVip2, the
     * value is the already-encoded payload, so it is not encoded again here.
     */
    void bindVipWeb(final String vps) {
        final Uri bindUri = Uri.parse(ServerUrls.getSiteUrl(this) + "/wzappweb/SMSWebService/sms/regVip2").buildUpon()
                .appendQueryParameter("vps", vps)
                .build();

        // fetchUrl runs on the io scheduler and the observer runs on the main thread; the progress
        // dialog appears as soon as the observer subscribes.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
                String result = fetchUrl(bindUri.toString());
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onNext(String result) {
                DebugLog.recordDebug(EditVIPActivity.this, "vip failed:" + result);
                // A body containing "failed" anywhere counts as an error and gets the generic hint
                // with no retry.
                if (result == null || result.indexOf("failed") != -1) {
                    showBindError(getString(R.string.vip_failed_hint));
                } else {
                    handleBindResult(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                showBindError(e.getMessage());
            }

            @Override
            public void onSubscribe(Disposable d) {
                showBinding();

            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * Fetches uri with no extra headers and returns the body taken from MessageInfo.getName(), or
     * an empty string when that is empty. Failures are logged through logErrorWithUpload and
     * rethrown, so the calling Observable reports them to onError, where showBindError displays
     * the exception message.
     */
    private String fetchUrl(String uri) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        String content = "";
        try {
            MessageInfo messageInfo = HttpUtils.fetch(this, uri, new HashMap<String, String>(), "");
            DebugLog.recordDebug(this, "okhttp vip result is " + messageInfo.getPriority() + "," + messageInfo.getName());
            if (TextUtils2.isNotEmpty(messageInfo.getName())) {
                content = messageInfo.getName();
            }
        } catch (Exception e) {
            DebugLog.logErrorWithUpload(this, "vip bind failed because of " + e.getMessage(), e);
            DebugLog.recordDebug(this, "trying okhttp to bind vip");

            throw e;

        }
        return content;
    }

    /**
     * POSTs the JSON body to regVipP2 on the SMS web-service URL; only onSaveVip1 uses it.
     */
    private String postRegVip(String postData) throws Exception {
        return apiClient.httpPost(this, ServerUrls.getSmsWebServiceUrl(this) + "/regVipP2", postData);
    }

    /**
     * Activation on the enterprise channel, called from onSaveVip2. After trimming and
     * uppercasing, the code must be exactly 19 characters with at least one dash, as in
     * "ABCD-EFGH-IJKL-MNOP". With a network available, the code is stored and wrapped in a
     * VipRequest. The request goes through RequestCipher.encrypt with the regVipEnt label, and the
     * result is Base64-encoded into the vps parameter of regVipEnt. The reply goes to
     * handleBindResult.
     */
    private void saveVipEnt() {
        final EditText vipPasswdInput = findViewById(R.id.etVipPasswd);
        String vipPasswd = vipPasswdInput.getText().toString().trim().toUpperCase();
        if (vipPasswd.length() != 19 || !vipPasswd.contains("-")) {
            Toast.makeText(getApplicationContext(), R.string.vip_passwd_invalid, Toast.LENGTH_LONG).show();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_LONG).show();
            return;
        }


        saveVipPasswd(vipPasswd);

        final VipRequest vipRequest = new VipRequest();
        // The code is URL-safe Base64 inside the request, and the whole request is encoded again
        // for the query parameter.
        vipRequest.setVp(Base64Utils.encodeUrlSafe(vipPasswd));
        vipRequest.setDeviceId(App.getDeviceId(getBaseContext()));
        vipRequest.setTheTime(System.currentTimeMillis());

        CipherText vipReqCipher = RequestCipher.encrypt(Base64Coder.getCipherKey(), gson.toJson(vipRequest), "regVipEnt");

        final Uri bindUri = Uri.parse(ServerUrls.getSmsWebServiceUrl(this) + "/regVipEnt").buildUpon()
                .appendQueryParameter("vps", Base64Utils.encode(vipReqCipher.getData()))
                .build();


        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
                String result = fetchUrl(bindUri.toString());
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onNext(String result) {
                if (result == null || result.indexOf("failed") != -1) {
                    showBindError(getString(R.string.vip_failed_hint));
                } else {
                    handleBindResult(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                showBindError(e.getMessage());
            }

            @Override
            public void onSubscribe(Disposable d) {
                showBinding();

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Activation on the default channel. It runs the same checks as saveVipEnt, also logs the code
     * in a vipSave2 event and adds common parameters through fillOtherProps, then uses the regVip2
     * label and hands the encoded payload to bindVip2.
     */
    private void saveVip2() {
        final EditText vipPasswdInput = findViewById(R.id.etVipPasswd);
        String vipPasswd = vipPasswdInput.getText().toString().trim().toUpperCase();
        if (vipPasswd.length() != 19 || !vipPasswd.contains("-")) {
            Toast.makeText(getApplicationContext(), R.string.vip_passwd_invalid, Toast.LENGTH_LONG).show();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_LONG).show();
            return;
        }

        saveVipPasswd(vipPasswd);
        EventLogger.logEventWithParam(this, "vipSave2", "vipPasswd", vipPasswd);

        VipRequest vipRequest = new VipRequest();
        vipRequest.setVp(Base64Utils.encodeUrlSafe(vipPasswd));
        vipRequest.setDeviceId(App.getDeviceId(getBaseContext()));
        vipRequest.setTheTime(System.currentTimeMillis());
        fillOtherProps(vipRequest);
        com.google.gson.Gson localGson = new com.google.gson.Gson();

        CipherText vipReqCipher = RequestCipher.encrypt(Base64Coder.getCipherKey(), localGson.toJson(vipRequest), "regVip2");
        String postData = Base64Utils.encode(vipReqCipher.getData());

        bindVip2(postData);
    }

    /**
     * Sends postData as vps to regVip2. A failed body passes the same postData to
     * showBindErrorWithRetry, so ConfirmBindListener can resend it through bindVipWeb; exceptions
     * go to showBindError, which offers no retry.
     */
    private void bindVip2(final String postData) {
        final Uri bindUri = Uri.parse(ServerUrls.getSmsWebServiceUrl(this) + "/regVip2").buildUpon()
                .appendQueryParameter("vps", postData)
                .build();

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
                String result = fetchUrl(bindUri.toString());
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onNext(String result) {
                if (result == null || result.indexOf("failed") != -1) {
                    showBindErrorWithRetry(postData, getString(R.string.vip_failed_hint));
                } else {
                    handleBindResult(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                showBindError(e.getMessage());
            }

            @Override
            public void onSubscribe(Disposable d) {
                showBinding();

            }

            @Override
            public void onComplete() {
            }
        });


    }

    /**
     * Where isAppChannelContains holds, the tllVipPasswd container holding the code input is
     * hidden.
     */
    private void initViews() {
        initDeviceInfo();
        if (AppUtils.isAppChannelContains(this)) {
            findViewById(R.id.tllVipPasswd).setVisibility(View.GONE);
        }

        initBottomViews();


    }

    /**
     * Fills the header with the app icon and an HTML-formatted device_info string whose three
     * placeholders receive the model name, device code and phone number, in that order.
     */
    private void initDeviceInfo() {
        ImageView logoView = findViewById(R.id.ivLogo);
        logoView.setImageResource(AppUtils.getAppIcon(this));

        TextView deviceInfoView = findViewById(R.id.tvDeviceInfo);
        String mn = AppUtils.getModelName(this);
        String cd = AppUtils.getDeviceCode(this);
        String phone = AppUtils.getPhoneNumber(this);
        deviceInfoView.setText(Html.fromHtml(String.format(getString(R.string.device_info), mn, cd, phone)));
    }

    /**
     * hintView starts hidden; where isAppChannelPrefixed2 holds, the bottom layout and its hint
     * are hidden too.
     */
    private void initBottomViews() {
        hintView = findViewById(R.id.tvHint);
        hintView.setVisibility(View.GONE);

        leftView = findViewById(R.id.leftView);
        rightView = findViewById(R.id.rightView);

        bottomLayout = findViewById(R.id.llBottom);
        bottomHint = findViewById(R.id.tvBottomHint);

        if (AppUtils.isAppChannelPrefixed2(this)) {
            bottomLayout.setVisibility(View.GONE);
            bottomHint.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the plan buttons inside the quantity dialog and labels them with prices from
     * priceResponse, so it must run after the price query. On the enterprise channel, the two-year
     * label uses the enterprise price key, the forever option is hidden and the one-year option is
     * shown. Each change of the checked button recomputes the total through updatePrice.
     */
    private void initPlanViews(View container) {
        radioTwoYear = container.findViewById(R.id.radioTwoYear);
        radioForever = container.findViewById(R.id.radioForever);
        foreverHint = container.findViewById(R.id.tvForeverHint);
        radioOneYear = container.findViewById(R.id.radioOneyear);
        oneYearHint = container.findViewById(R.id.tvOneYearHint);

        //两年 price
        radioTwoYear.setText(String.format(getString(R.string.pricing_two_year), priceResponse.getPriceMap().get("smsfwd_732_cn")));
        if (AppUtils.isAppChannelContains(this)) {
            radioTwoYear.setText(String.format(getString(R.string.pricing_two_year), priceResponse.getPriceMap().get("smsfwd_732_cn_ent")));
        }

        //一年价格
        radioOneYear.setText(String.format(getString(R.string.pricing_one_year), priceResponse.getPriceMap().get("smsfwd_365_cn_ent")));

        //永久price
        radioForever.setText(String.format(getString(R.string.pricing_forever), priceResponse.getPriceMap().get("smsfwd_ever_cn")));

        planGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updatePrice();
            }
        });

        if (AppUtils.isAppChannelContains(this)) {
            radioForever.setVisibility(View.GONE);
            foreverHint.setVisibility(View.GONE);

            radioOneYear.setVisibility(View.VISIBLE);
            oneYearHint.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Pre-checks Alipay and hides WeChat, so the confirm dialog opens with Alipay chosen and no
     * visible WeChat option.
     */
    private void initPayViews(View container) {
        radioAlipay = container.findViewById(R.id.radioAlipay);
        radioAlipay.setChecked(true);

        radioWechat = container.findViewById(R.id.radioWechat);
        radioWechat.setVisibility(View.GONE);
    }

    /**
     * Accepts a purchase only when a plan is checked and totalPrice parses to more than 0 and at
     * most 3000: 3000 passes, while 3000.01 and 0 fail.
     */
    private boolean isPriceValid() {
        int checkId = planGroup.getCheckedRadioButtonId();
        if (checkId == -1) {
            return false;
        }

        double priceDouble = Double.parseDouble(totalPrice);


        if (priceDouble <= 0) {
            return false;
        }

        if (priceDouble > 3000) {
            return false;
        }


        return true;
    }

    /**
     * Starts the purchase flow. It queries prices on the io scheduler, then parses the reply into
     * priceResponse on the main thread. A null or empty price map shows a toast. Otherwise the
     * quantity dialog, price check, confirm dialog and startPay follow in that order, each step
     * continuing only on code 0, and the order number comes from the price reply.
     */
    private void loadPriceAndBuy() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String result = queryPrice();
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onNext(String result) {
                dismissDialog();
                if (result != null) {
                    priceResponse = gson.fromJson(result, PriceResponse.class);
                    DebugLog.recordDebug(EditVIPActivity.this, "got alipay query price result:" + result);

                    if (priceResponse == null
                            || priceResponse.getPriceMap() == null
                            || priceResponse.getPriceMap().size() <= 0
                            ) {
                        Toast.makeText(EditVIPActivity.this, R.string.price_get_failed, Toast.LENGTH_LONG).show();
                    } else {
                        showQuantityDialog(new DialogUtils.DialogCallback() {

                            @Override
                            public void onResult(int code) {
                                if (code == 0) {
                                    if (isPriceValid()) {
                                        showConfirmDialog(new DialogUtils.DialogCallback() {

                                            @Override
                                            public void onResult(int code) {
                                                if (code == 0) {
                                                    startPay(priceResponse.getOrderNo());
                                                }
                                            }
                                        });
                                    } else {
                                        Toast.makeText(EditVIPActivity.this, R.string.need_select_price, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                showOrderFailed(e.getMessage());
            }

            @Override
            public void onSubscribe(Disposable d) {
                showOrderCreating();

            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * Creates an Alipay order on the io scheduler. A reply without "failed" is passed unchanged to
     * payWithAlipay as the order string; any other reply shows a failure toast.
     */
    private void createAlipayOrder(final String orderNo) {


        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String result = createOrder(orderNo, 1);
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onNext(String result) {

                dismissDialog();
                DebugLog.logInfo("got alipay orderinfo result:" + result);
                if (result != null && result.indexOf("failed") == -1) {
                    payWithAlipay(result);
                } else {
                    Toast.makeText(EditVIPActivity.this, R.string.order_create_failed, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                showOrderFailed(e.getMessage());

            }

            @Override
            public void onSubscribe(Disposable d) {
                showOrderCreating();

            }

            @Override
            public void onComplete() {
            }
        });


    }

    /**
     * Creates a WeChat order and parses the reply as a JSON map. Payment starts only when the map
     * is non-empty and its result entry reads as true: {"result":true} and {"result":"true"} pass,
     * while a missing entry becomes "null" and fails.
     */
    private void createWechatOrder(final String orderNo) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String result = createOrder(orderNo, 2);
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onNext(String result) {

                dismissDialog();
                DebugLog.logInfo("got wx orderinfo result:" + result);
                if (result != null) {
                    Map<String, String> resultData = gson.fromJson(result, Map.class);
                    if (resultData == null || resultData.size() <= 0 || !Boolean.parseBoolean(String.valueOf(resultData.get("result")))) {
                        Toast.makeText(EditVIPActivity.this, R.string.order_create_failed, Toast.LENGTH_LONG).show();
                    } else {
                        payWithWechat(resultData);
                    }
                } else {
                    Toast.makeText(EditVIPActivity.this, R.string.order_create_failed, Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                showOrderFailed(e.getMessage());

            }

            @Override
            public void onSubscribe(Disposable d) {
                showOrderCreating();

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Dismisses the progress dialog, ignoring errors, and shows a toast with the order-failure
     * text joined to message by a colon.
     */
    public void showOrderFailed(String message) {

        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
            }
        }
        Toast.makeText(this, getString(R.string.order_create_failed) + ":" + message, Toast.LENGTH_LONG).show();

    }

    /**
     * Handles the JSON reply of onSaveVip1. It unwraps VipResponseWrapper, runs the wrapped field
     * through CipherUtils.crypt with the vipresponse label and parses the result as VipResponse.
     * The embedded RegResponse is saved through ServiceHolder before vipResult is checked, and the
     * success dialog appears only for a non-empty vipResult other than "failed". Any exception in
     * these steps shows a toast with the exception text.
     */
    public void handleVipResponse(String result) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String regResultRaw = null;

        try {
            VipResponseWrapper vipResponseWrapper = gson.fromJson(result, VipResponseWrapper.class);
            if (vipResponseWrapper != null) {

                String vipResponseSource = CipherUtils.crypt(vipResponseWrapper.getVipResponseEncrypted(), "vipresponse");
                VipResponse vipResponse = gson
                        .fromJson(vipResponseSource, VipResponse.class);

                if (vipResponse != null) {
                    RegResponse regResponse = gson.fromJson(vipResponse.getRegResponseJson(), RegResponse.class);
                    ServiceHolder.getInstance().saveRegResponse(this, regResponse);
                    regResultRaw = vipResponse.getVipResult();

                }

            }
        } catch (Exception ex) {
            DebugLog.logError("", ex);
            Toast.makeText(getApplicationContext(), getString(R.string.activate_failed) + ":" + ex, Toast.LENGTH_LONG).show();
        }

        if (StringUtils.isNotEmpty(regResultRaw) && !regResultRaw.equals("failed")) {
            showActivateSuccess(regResultRaw);
        }


    }

    /**
     * Asks for confirmation and starts the purchase flow through loadPriceAndBuy only on code 0.
     */
    public void onBuyStart0(View view) {

        DialogUtils.showDialog(this, R.string.dialog_title_buy,
                R.string.confirm_btn_contacting,
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int code) {
                        if (code == 0) {
                            loadPriceAndBuy();
                        }
                    }
                }
        );
    }

    /**
     * Opens the shopping_url string resource with an ACTION_VIEW intent, letting the system pick
     * the app.
     */
    public void onGotoBuy(View view) {
        Uri uri = Uri.parse(getString(R.string.shopping_url));
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(browserIntent);
    }

    /**
     * Where isAppChannelPrefixed2 holds, opens a path under the site URL in a custom tab; all
     * other channels use onGotoBuy.
     */
    public void onGotoBuy2(View view) {
        if (AppUtils.isAppChannelPrefixed2(this)) {
            AppUtils.openCustomTab(this, ServerUrls.getSiteUrl(this) + "/en/paypal");
        } else {
            onGotoBuy(view);
        }
    }

    /**
     * Queries the status of the kept order; the Alipay success dialog also calls it with a null
     * view. A reply containing "fail" in any letter case shows the buy-failed hint. Otherwise the
     * reply is parsed as OrderRequest: an ipnResult of 1 opens BuyResultActivity with the raw
     * reply under the orderRequest extra, other values show the order-failed dialog, and parse
     * errors are only logged.
     */
    public void onPaymentComplete(View view) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String result = queryOrder();
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onNext(String result) {

                dismissDialog();
                if (result != null && !result.toLowerCase().contains("fail")) {
                    try {
                        OrderRequest orderRequest = gson.fromJson(result, OrderRequest.class);

                        DebugLog.logInfo("got alipay query orderinfo result:" + orderRequest.getOrderNo());
                        if (orderRequest.getIpnResult() == 1) {
                            Intent intent = new Intent(EditVIPActivity.this, BuyResultActivity.class);
                            intent.putExtra("orderRequest", result);
                            startActivity(intent);
                        } else {
                            DialogUtils.showDialog(EditVIPActivity.this, R.string.dialog_title_buy,
                                    R.string.order_create_failed,
                                    new DialogUtils.DialogCallback() {
                                        @Override
                                        public void onResult(int code) {
                                        }
                                    }
                            );
                        }
                    } catch (Exception ex) {
                        DebugLog.logError("", ex);
                    }

                } else {
                    DialogUtils.showDialog(EditVIPActivity.this, R.string.dialog_title_buy,
                            R.string.goto_buy_failed_hint,
                            new DialogUtils.DialogCallback() {
                                @Override
                                public void onResult(int code) {
                                }
                            }
                    );
                }

            }

            @Override
            public void onError(Throwable e) {
                showOrderFailed(e.getMessage());

            }

            @Override
            public void onSubscribe(Disposable d) {
                showOrderCreating();

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Activation through regVipP2, sending a JSON body rather than a query parameter. After the
     * same 19-character and network checks, it logs the code in a vipSave1 event. It then wraps
     * the code in a VipRequest that nests the registration request from
     * ServiceHolder.buildReg3Request, and hands the reply to handleVipResponse. Unlike saveVip2,
     * it does not store the code locally.
     */
    public void onSaveVip1(View view) {
        final EditText vipPasswdInput = findViewById(R.id.etVipPasswd);
        String vipPasswd = vipPasswdInput.getText().toString().trim().toUpperCase();
        if (vipPasswd.length() != 19 || !vipPasswd.contains("-")) {
            Toast.makeText(getApplicationContext(), R.string.vip_passwd_invalid, Toast.LENGTH_LONG).show();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_LONG).show();
            return;
        }

        EventLogger.logEventWithParam(this, "vipSave1", "vipPasswd", vipPasswd);

        final VipRequest vipRequest = new VipRequest();
        vipRequest.setVp(Base64Utils.encodeUrlSafe(vipPasswd));
        vipRequest.setDeviceId(App.getDeviceId(getBaseContext()));
        vipRequest.setTheTime(System.currentTimeMillis());

        String reg3ReqString = gson.toJson(ServiceHolder.buildReg3Request(this));
        Reg3Req reg3Req = new Reg3Req();
        // The serialized reg3 request is passed through CipherUtils.crypt with the "reg3" label
        // before nesting.
        reg3Req.setReqJson(CipherUtils.crypt(reg3ReqString, "reg3"));
        vipRequest.setReg3ReqJson(gson.toJson(reg3Req));

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String result = postRegVip(gson.toJson(vipRequest));
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onNext(String result) {
                if (result == null || result.indexOf("failed") != -1) {
                    showBindError(getString(R.string.vip_failed_hint));
                } else {
                    handleVipResponse(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                showBindError(e.getMessage());
            }

            @Override
            public void onSubscribe(Disposable d) {
                showBinding();

            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * Picks the activation path by channel: saveVipEnt where isAppChannelContains holds, and
     * saveVip2 otherwise.
     */
    public void onSaveVip2(View view) {

        if (AppUtils.isAppChannelContains(this)) {
            saveVipEnt();
        } else {
            saveVip2();
        }
    }

    /**
     * Like saveVip2, but it neither stores the code nor adds common parameters. The regVip2
     * payload is sent directly through fetchUrl, and failures get showBindError with no retry
     * option.
     */
    public void onSaveVip3(View view) {
        final EditText vipPasswdInput = findViewById(R.id.etVipPasswd);
        String vipPasswd = vipPasswdInput.getText().toString().trim().toUpperCase();
        if (vipPasswd.length() != 19 || !vipPasswd.contains("-")) {
            Toast.makeText(getApplicationContext(), R.string.vip_passwd_invalid, Toast.LENGTH_LONG).show();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_LONG).show();
            return;
        }

        EventLogger.logEventWithParam(this, "vipSave3", "vipPasswd", vipPasswd);

        VipRequest vipRequest = new VipRequest();
        vipRequest.setVp(Base64Utils.encodeUrlSafe(vipPasswd));
        vipRequest.setDeviceId(App.getDeviceId(getBaseContext()));
        vipRequest.setTheTime(System.currentTimeMillis());
        com.google.gson.Gson localGson = new com.google.gson.Gson();

        CipherText vipReqCipher = RequestCipher.encrypt(Base64Coder.getCipherKey(), localGson.toJson(vipRequest), "regVip2");

        final Uri bindUri = Uri.parse(ServerUrls.getSmsWebServiceUrl(this) + "/regVip2").buildUpon()
                .appendQueryParameter("vps", Base64Utils.encode(vipReqCipher.getData()))
                .build();

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
                String result = fetchUrl(bindUri.toString());
                emitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onNext(String result) {
                if (result == null || result.indexOf("failed") != -1) {
                    showBindError(getString(R.string.vip_failed_hint));
                } else {
                    handleBindResult(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                showBindError(e.getMessage());
            }

            @Override
            public void onSubscribe(Disposable d) {
                showBinding();

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Shows the help_refund.html help page in a custom tab.
     */
    public void onShowRefundPolicy(View view) {
        Uri uri = Uri.parse(ServerUrls.getHelpUrl(this, "help_refund.html"));
        AppUtils.openCustomTab(this, uri.toString());

    }

    /**
     * Creates an order for the checked payment button; with neither checked, nothing happens.
     * orderNo comes from the price reply in loadPriceAndBuy.
     */
    public void startPay(String orderNo) {
        if (radioAlipay.isChecked()) {
            createAlipayOrder(orderNo);
        } else if (radioWechat.isChecked()) {
            createWechatOrder(orderNo);
        }
    }

}
