/*
 * Edits the list of email addresses used as forwarding targets. onCreate loads the stored JSON
 * list into TargetAdapter, which holds the working list; adding and deleting change only that
 * list. Saving checks the count against AppStateUtils.getMaxEmailTargets, writes the list to
 * SettingsStore under DB_EMAIL_TARGETS or removes the key when empty, refreshes the app config and
 * returns RESULT_OK. Verifying a target posts a request to the server on an RxJava io thread and,
 * on success, marks that target verified in the adapter's list. The subscription is kept in
 * verifyDisposable and disposed in onDestroy.
 */
package com.syvotec.wozhuan3.ui.email;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.EmailTarget;
import com.syvotec.wozhuan3.domain.SendMailRequest;
import com.syvotec.wozhuan3.utils.AppConfigUtil;
import com.syvotec.wozhuan3.utils.AppStateUtils;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.DateUtils;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.EmailForwarder;
import com.syvotec.wozhuan3.utils.HttpRequestHelper;
import com.syvotec.wozhuan3.utils.JsonListCodec;
import com.syvotec.wozhuan3.utils.NetworkUtil;
import com.syvotec.wozhuan3.utils.UpdatePrompt;

import app.config.ServerUrls;
import app.text.CollectionUtils;
import app.text.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.Observer;

public class EditFwdEmailTargetsActivity extends BaseSubActivity {
    /**
     * Filled by EditFwdEmailTargetsActivity_ViewBinding when ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.lv_email_address_list)
    ListView lvEmailAddressList;
    @BindView(R.id.et_input_new_emailaddress_list)
    EditText etInputNewEmailaddressList;
    @BindView(R.id.tv_auto_empty_email_list)
    TextView tvAutoEmptyEmailList;
    /**
     * Created in onCreate and holds the only working copy of the target list.
     */
    TargetAdapter targetAdapter;
    /**
     * Set each time a verification starts; dismissed when a result or error arrives.
     */
    ProgressDialog progressDialog;
    /**
     * Static, so one instance serves every screen; it serializes the verification request to JSON.
     */
    private static Gson gson = new Gson();
    private static HttpRequestHelper httpClient = new HttpRequestHelper();
    /**
     * Holds the most recent verification subscription only; starting another overwrites it.
     */
    private Disposable verifyDisposable;
    /**
     * Removal changes only the adapter's list; storage changes when the user saves.
     */
    private void showRemoveTargetDialog(final EmailTarget target) {
        DialogUtils.showConfirmText(EditFwdEmailTargetsActivity.this, null, getString(R.string.delete_target) + ":" + target.getEmail(), new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int which) {
                if (which == 0) {
                    // The literal duration 1 is Toast.LENGTH_LONG.
                    EditFwdEmailTargetsActivity.this.targetAdapter.removeTarget(target);Toast.makeText(EditFwdEmailTargetsActivity.this.getBaseContext(), R.string.alert_delete_target_success,1).show();
                }
            }
        });
    }

    /**
     * Over the limit nothing is written: certain app channels see a message and others get the
     * update prompt.
     */
    private void saveTargets() {
        if (isOverLimit()) {
            if (AppUtils.isAppChannelPrefixed2(this) || AppUtils.isAppChannelContains(this)) {
                Toast.makeText(this, R.string.tips_email_targets_exceed_odm_max_limit, Toast.LENGTH_LONG).show();
            } else {
                UpdatePrompt.promptUpdate(this);
            }
            return;
        }

        // persistTargets always returns true, so a save within the limit always refreshes the
        // config and closes.
        if (persistTargets()) {
            AppConfigUtil.refreshAppConfig(this);
            Toast.makeText(this, R.string.tips_gmail_settings_saved_success, Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    private void showVerifyDialog(final EmailTarget target) {
        DialogUtils.showConfirm(this, R.string.title_dialog_alert, R.string.verify_email_target, new DialogUtils.DialogCallback() {

            @Override
            public void onResult(int which) {
                // A which value of 0 starts verification; any other value does nothing.
                if (which == 0) {
                    verifyTarget(target);
                }
            }
        });

    }

    // Asks the server to send a verification mail to the target; true when it answers "ok".
    private Boolean sendVerificationMail(Context context, EmailTarget target) {
        // Stays false unless the server's reply contains "ok".
        Boolean isSuccess = false;
        SendMailRequest request = new SendMailRequest();
        request.setDeviceId(App.getDeviceId(EditFwdEmailTargetsActivity.this));

        // One timestamp in milliseconds serves as sms id, sms key and request id, so all three are
        // equal.
        request.setSmsId(String.valueOf(System.currentTimeMillis()));
        request.setSmsKey(request.getSmsId());
        request.setReqId(request.getSmsId());
        request.setSubject(getString(R.string.verification_mail_subject));

        // Both date fields come from parsing that same id back to a long, so they name the same
        // instant.
        request.setDate(DateUtils.formatDateTime(EditFwdEmailTargetsActivity.this, Long.parseLong(request.getSmsId())));
        request.setSmsRecvDate(Long.parseLong(request.getSmsId()));
        request.setBody("ddd");
        request.setRealBody(request.getBody());
        request.setSmsFrom("");
        request.setTo(target.getEmail());
        request.setSendViaSMTP(false);

        try {
            // A null reply or an empty reply gives false; an exception is passed on to the
            // caller. Any trimmed reply containing "ok" counts as success.
            String response = httpClient.httpPost(this, ServerUrls.getEmailVerifyUrl(context), gson.toJson(request));
            if (response != null && response.length() > 0) {
                response = response.trim();
                if (response.contains("ok")) {
                    isSuccess = true;
                }
            }
        } catch (Exception e) {
            DebugLog.logError("", e);
            // Thrown inside the Observable's subscribe, the wrapped exception reaches onError,
            // whose message is the cause's toString.
            throw new RuntimeException(e);
        }
        return isSuccess;
    }

    private void verifyTarget(final EmailTarget target) {
        // Without a connection the request is not attempted and no progress dialog appears.
        if (!NetworkUtil.isNetworkConnecting(this)) {
            Toast.makeText(this, R.string.alert_network_off, Toast.LENGTH_LONG).show();
            return;
        }
        // The network call runs on Schedulers.io and the observer is called on the main thread, as
        // the dialog and adapter need.
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) {
                emitter.onNext(sendVerificationMail(EditFwdEmailTargetsActivity.this, target));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        verifyDisposable = disposable;
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(Object result) {
                        // The emitted value is always the Boolean from sendVerificationMail.
                        onResult((Boolean) result);
                    }

                    public void onResult(Boolean result) {
                        onVerifyFinished(target, result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Covers both failed requests and the RuntimeException from
                        // sendVerificationMail; the progress dialog is dismissed there.
                        showVerifyError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The limit is inclusive: with a maximum of 3, three targets pass and four fail.
     */
    private boolean isOverLimit() {
        boolean flag = false;
        if (targetAdapter.getTargets() != null) {
            if (targetAdapter.getTargets().size() > AppStateUtils.getMaxEmailTargets(this)) {
                flag = true;
            }
        }
        return flag;
    }

    private void showVerifyError(String errorMessage) {
        dismissProgressDialog();
        // For a false server result, the target's address fills the format placeholder instead of
        // an error message.
        String error = String.format(getString(R.string.email_verification_failed), errorMessage);
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    /**
     * A mail the server sent marks the target verified in the list; otherwise the failure is shown.
     */
    private void onVerifyFinished(EmailTarget target, Boolean result) {
        if (!result) {
            showVerifyError(target.getEmail());
            return;
        }
        dismissProgressDialog();
        // The flag is set on the object inside the adapter's list; the redraw hides its verify
        // button and shows the checked status.
        target.setVerified(true);
        targetAdapter.notifyDataSetChanged();
        Toast.makeText(this, getString(R.string.email_sent_tip, target.getEmail()), Toast.LENGTH_LONG).show();
    }

    /**
     * A blank stored value leaves the adapter empty.
     */
    private void loadSavedTargets() {
        String s = SettingsStore.getInstance(this).getString(this, "DB_EMAIL_TARGETS");
        if (StringUtils.isNotBlank(s)) {
            List targets = JsonListCodec.emailTargetsFromJson(s);
            // A saved list larger than the allowed maximum is not loaded.
            if (targets != null && targets.size() <= AppStateUtils.getMaxEmailTargets(this)) {
                // Loaded through addAllTargets, which prepends each item, so stored order [a, b,
                // c] appears as [c, b, a]; a save then stores that reversed order.
                targetAdapter.setTargets(targets);
            }
        }
    }

    /**
     * An empty list removes the key instead of storing an empty JSON list.
     */
    private boolean persistTargets() {
        List targetList = targetAdapter.getTargets();

        if (CollectionUtils.isNotEmpty(targetList)) {
            String value = JsonListCodec.emailTargetsToJson(targetList);
            SettingsStore.getInstance(this).putString(this, "DB_EMAIL_TARGETS", value);
        } else {
            SettingsStore.getInstance(this).remove(this, "DB_EMAIL_TARGETS");
        }
        return true;

    }

    /**
     * Exceptions from dismiss are swallowed; the reference is kept, so a later call may dismiss
     * the same dialog again.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public void showProgressDialog() {
        // Indeterminate and cancelable by the user.
        progressDialog = ProgressDialog.show(this,
                getString(R.string.title_dialog_info),
                getString(R.string.msg_email_verifying),
                true,
                true
        );
    }

    @OnClick(R.id.iv_input_email)
    public void onClickInputNewEmailAddress() {
        targetAdapter.getCount();
        // Validation sees the untrimmed text; only the value that is added is trimmed.
        String inputted = etInputNewEmailaddressList.getText().toString();
        if (null == inputted || inputted.trim().length() == 0) {
            Toast.makeText(getBaseContext(), R.string.alert_contacts_email_bad, Toast.LENGTH_LONG).show();
            return;
        }
        if (!EmailForwarder.isValidEmail(inputted)) {
            Toast.makeText(getBaseContext(), R.string.alert_contacts_email_bad, Toast.LENGTH_LONG).show();
            return;
        }
        inputted = inputted.trim();

        // Duplicates are dropped by the adapter, but the input field is cleared either way.
        targetAdapter.addTarget(EmailTarget.newTarget(inputted));
        etInputNewEmailaddressList.setText("");
    }

    @OnClick(R.id.tv_save)
    public void onClickSave() {
        // An empty list asks first: which == 1 cancels, and any other answer saves, which removes
        // the stored key.
        if (targetAdapter.getCount() == 0) {
            DialogUtils.showConfirm(EditFwdEmailTargetsActivity.this, R.string.title_dialog_alert, R.string.tips_no_targets_going_to_clear, new DialogUtils.DialogCallback() {
                @Override
                public void onResult(int which) {
                    if (which == 1) {
                        return;
                    }
                    saveTargets();
                }
            });
        } else {
            saveTargets();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate and ButterKnife.bind, so the bound views already
        // exist.
        setContentView(R.layout.activity_edit_fwd_email_targets);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle(getString(R.string.title_activity_config_action_forward_msg_by_nexmail));

        targetAdapter = new TargetAdapter();

        // The empty view is shown while the adapter reports zero items.
        lvEmailAddressList.setEmptyView(tvAutoEmptyEmailList);
        lvEmailAddressList.setAdapter(targetAdapter);

        // Runs after the adapter is attached, so loaded targets show without any other refresh
        // call.
        loadSavedTargets();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a pending verification from calling back into this activity after it is
        // destroyed.
        if (verifyDisposable != null) {
            verifyDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Keeps EmailTarget items in a raw List, newest first; rows are rebuilt on each
     * notifyDataSetChanged.
     */
    private class TargetAdapter extends BaseAdapter {

        private List targets;

        public TargetAdapter() {
            this.targets = new ArrayList();
        }

        // New targets go to the top; duplicates are ignored.
        public void addTarget(EmailTarget emailTarget) {
            // indexOf compares with equals, so what counts as a duplicate depends on
            // EmailTarget.equals.
            if (targets.indexOf(emailTarget) == -1) {
                targets.add(0, emailTarget);
            }
            this.notifyDataSetChanged();
        }

        /**
         * Prepends each new item in turn, which reverses the input order; items already present
         * are skipped.
         */
        public void addAllTargets(List lt) {
            if (lt == null || lt.size() <= 0) {
                return;
            }
            Iterator it = lt.iterator();
            while (it.hasNext()) {
                EmailTarget x = (EmailTarget) it.next();
                if (targets.indexOf(x) == -1) {
                    targets.add(0, x);
                }
            }
            this.notifyDataSetChanged();
        }

        public void removeTarget(EmailTarget emailTarget) {
            // Removes the first element equal to the given target.
            targets.remove(emailTarget);
            this.notifyDataSetChanged();
        }

        /**
         * Returns the live list, not a copy, so callers see and affect the adapter's contents.
         */
        public List getTargets() {
            return this.targets;
        }

        /**
         * Adds to the current contents rather than replacing them; a null or empty list is
         * ignored.
         */
        public void setTargets(List lt) {
            if (lt == null || lt.size() <= 0) {
                return;
            }
            this.addAllTargets(lt);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return targets == null ? 0 : targets.size();
        }

        @Override
        public Object getItem(int position) {
            return targets == null ? null : targets.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, so ids change when items move.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call; convertView is not reused.
            View rowView = layoutInflater.inflate(R.layout.fwd_target, null);

            final EmailTarget emailTarget = (EmailTarget) getItem(position);

            if (emailTarget != null) {
                TextView tvEmail = rowView.findViewById(R.id.tv_email);
                TextView btnDelete = rowView.findViewById(R.id.btn_delete);
                TextView btnVerify = rowView.findViewById(R.id.btn_verify);
                TextView tvStatus = rowView.findViewById(R.id.tv_status);

                if (tvEmail != null) {tvEmail.setText(emailTarget.getEmail());}
                if (emailTarget.isVerified()) {
                    btnVerify.setVisibility(View.GONE);
                    tvStatus.setText(R.string.addr_status_checked);
                } else {
                    btnVerify.setVisibility(View.VISIBLE);
                    tvStatus.setText(R.string.addr_status_to_be_checked);
                }
                if (btnDelete != null) {
                    // Each listener captures this row's target, so delete and verify act on the
                    // right address.
                    btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRemoveTargetDialog(emailTarget);
                        }
                    });
                }
                if (btnVerify != null) {
                    btnVerify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showVerifyDialog(emailTarget);
                        }
                    });
                }
            }
            return rowView;
        }
    }
}
