/*
 * Lets the user edit, check, save and test the SMTP account settings kept in SettingsStore. On
 * creation the bound views are filled from stored keys, the checkbox listeners are attached, and
 * the server spinner is filled with preset names; choosing a preset fills the host, port, SSL and
 * address fields. onSave checks the form and writes it back to the same keys. onSendTestMail
 * checks the form, asks for confirmation and sends one message on an io thread, reporting the
 * result through a progress dialog, a toast and an error text that can be copied. The progress
 * dialog and the send's Disposable are shared between the send callbacks and onDestroy.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.TextUtils2;
import app.text.StringUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.SendMailRequest;
import com.syvotec.wozhuan3.utils.AppConfigUtil;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.ClipboardUtils;
import com.syvotec.wozhuan3.utils.DateUtils;
import com.syvotec.wozhuan3.utils.EmailForwarder;
import com.syvotec.wozhuan3.utils.EmptyUtils;
import com.syvotec.wozhuan3.utils.SmtpConfigStore;

import java.util.ArrayList;
import java.util.List;

public class EditSMTPActivity extends BaseSubActivity {
    /**
     * Checked means the server is used without login; its listener hides the user name, password
     * and show-password views, onSave then skips the user-name and sender-address checks, and
     * onSendTestMail skips the password check.
     */
    @BindView(R.id.cb_mail_smtp_no_auth)
    CheckBox cbMailSmtpNoAuth;

    @BindView(R.id.et_mail_user_name)
    EditText etMailUserName;
    @BindView(R.id.et_mail_from)
    EditText etMailFrom;
    @BindView(R.id.et_mail_smtp_host_addr)
    EditText etMailSmtpHostAddr;
    @BindView(R.id.et_mail_user_passwd)
    EditText etMailUserPasswd;
    @BindView(R.id.et_mail_smtp_host_addr_port)
    EditText etMailSmtpHostAddrPort;
    @BindView(R.id.cb_mail_smtp_ssl)
    CheckBox cbMailSmtpSSL;
    @BindView(R.id.et_test_mail_address)
    EditText etTestMailAddress;
    @BindView(R.id.button_copyTestError)
    TextView btnCopyTestError;
    @BindView(R.id.tv_testError)
    TextView tvTestError;

    @BindView(R.id.ll_mail_user_name)
    LinearLayout llMailUserName;

    @BindView(R.id.ll_mail_user_passwd)
    LinearLayout llMailUserPasswd;

    @BindView(R.id.cb_show_mail_passwd)
    CheckBox cbShowMailPasswd;

    @BindView(R.id.tv_gmail_guide)
    TextView tvGmailGuide;

    @BindView(R.id.spinnerSMTPServers)
    Spinner spinnerSMTPServers;
    /**
     * Spinner entries; a position in this list is the case number used by selectPresetServer, so
     * the order must match: 0 is the default entry, 1 to 5 are presets. It is filled once, only
     * while empty.
     */
    private List smtpServerNames = new ArrayList();

    /**
     * Set by showProgress when a test send subscribes, and dismissed on success, on error or in
     * onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * Handle of the running test send, kept so onDestroy can cancel it.
     */
    private Disposable testMailDisposable;

    private static Gson gson = new Gson();


    /**
     * Ends a failed test: closes the progress dialog, shows the formatted error text with its copy
     * button, then toasts. onError calls it with the exception message, and showResult calls it
     * with an empty string when the send returned false.
     */
    public void showTestError(String error) {
        // Any exception from dismiss is swallowed so the error text and toast are still shown.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // ignore
        }

        if ((tvTestError != null) && (btnCopyTestError != null)) {
            tvTestError.setText(String.format(getString(R.string.test_error), error));

            tvTestError.setVisibility(View.VISIBLE);
            btnCopyTestError.setVisibility(View.VISIBLE);
        }

        Toast.makeText(this, getString(R.string.test_failed), Toast.LENGTH_SHORT).show();
    }

    public void showProgress() {

        // Indeterminate and not cancelable (the last two arguments are true and false), so the
        // user waits for the result; the same string serves as title and message.
        progressDialog = ProgressDialog.show(this, getString(R.string.smart_mail_test_smart_ruble_now1), getString(R.string.smart_mail_test_smart_ruble_now1), true, false);
    }

    /**
     * Ends a successful test: closes the dialog, hides the error text, copy button and guide text,
     * then shows a long toast.
     */
    public void showTestSuccess() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (tvTestError != null) {
                tvTestError.setVisibility(View.GONE);
                btnCopyTestError.setVisibility(View.GONE);
            }
            if (tvGmailGuide != null) {
                tvGmailGuide.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // ignore
        }


        Toast.makeText(this, R.string.smart_mail_test_send_test_mail_ok1, Toast.LENGTH_LONG).show();
    }

    private void sendTestMail(final String to, final boolean noAuth, final String userName, final String password, final String host, final String port, final boolean ssl, final String from) {
        final SendMailRequest request = new SendMailRequest();
        if (to.indexOf(" ") != -1) {
            request.setTo(to.substring(0, to.indexOf(" ")));
        } else {
            request.setTo(to);
        }
        request.setSubject("test mail from brirodor " + DateUtils.formatDateTime(System.currentTimeMillis()));
        request.setBody("test mail body.");
        request.setSmsKey(String.valueOf(System.currentTimeMillis()));
        // Emits exactly one Boolean and never completes. The send runs on the io scheduler, and
        // onNext and onError are delivered on the main thread, where the views can be touched.
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                emitter.onNext(doSendTestMail(EditSMTPActivity.this, noAuth, userName, password, host, port, ssl, from, request));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Stored before the dialog opens, so onDestroy can dispose it even while
                        // the send is still running.
                        testMailDisposable = disposable;
                        showProgress();
                    }

                    @Override
                    public void onNext(Object result) {
                        showResult((Boolean) result);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Any exception from the send, including a NumberFormatException from a
                        // non-numeric port, ends here, and its message becomes the shown error.
                        showTestError(t.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                    // true shows success; false shows the error view with an empty detail.
                    public void showResult(Boolean b) {
                        if (b) {
                            showTestSuccess();
                        } else {
                            showTestError("");
                        }
                    }
                });
    }


    /**
     * Runs on the io thread. The port text is parsed here, so "465" becomes 465, while an empty or
     * non-numeric port throws before any connection is tried; the boolean comes straight from
     * EmailForwarder.sendViaSmtpConfig.
     */
    private boolean sendMailNow(boolean noAuth, String userName, String password, String host, String port, boolean ssl, String from, SendMailRequest request) throws Exception {


        return EmailForwarder.sendViaSmtpConfig(this, host, Integer.parseInt(port),
                noAuth, userName, password,
                request, ssl, from);

    }


    /**
     * Copies the current error text only when it is non-blank, so a tap before any failed test
     * does nothing.
     */
    private void bindCopyErrorButton() {
        if (btnCopyTestError != null) {
            btnCopyTestError.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (tvTestError != null && TextUtils2.isNotBlank(tvTestError.getText().toString())) {
                        ClipboardUtils.copyToClipboard(EditSMTPActivity.this, tvTestError.getText().toString());
                        Toast.makeText(EditSMTPActivity.this, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Fills the full list with the default entry at 0 and five presets at 1 to 5, in the order
     * selectPresetServer expects. The size guard keeps a second call from adding duplicates.
     */
    private void loadSmtpServerNames() {
        if (smtpServerNames.size() == 0) {
            smtpServerNames.add(getString(R.string.smtp_server_preset_default));
            smtpServerNames.add(getString(R.string.smtp_server_preset_139));
            smtpServerNames.add(getString(R.string.smtp_server_preset_sina));
            smtpServerNames.add(getString(R.string.smtp_server_preset_aliyun));
            smtpServerNames.add(getString(R.string.smtp_server_preset_qq));
            smtpServerNames.add(getString(R.string.smtp_server_preset_163));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view is set and the fields are bound before the base onCreate runs.
        // initViews uses the bound fields, so it must come after ButterKnife.bind.
        setContentView(R.layout.activity_mail_smtp_setting);

        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.set_wozhuan_email_smtp_setting));
        initViews();
    }


    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending send keeps its callbacks from touching views or opening dialogs
        // after the activity is gone.
        if (testMailDisposable != null && !testMailDisposable.isDisposed()) {
            testMailDisposable.dispose();
        }
        testMailDisposable = null;
        // A dialog still showing at destroy is dismissed; any exception from that is ignored so
        // super.onDestroy always runs.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // ignore
        }
        super.onDestroy();
    }

    /**
     * Order matters. The no-auth listener is attached before bindFromField2 loads stored values,
     * so a stored no-auth value of true hides the credential rows through that listener. The SSL
     * listener is attached after loading, so restoring the SSL box does not replace the stored
     * port with 465 or 25.
     */
    private void initViews() {
        bindNoAuthToggle();
        bindFromField2();
        bindCopyErrorButton();
        bindSslToggle();
        bindFromField();
    }

    /**
     * Single-entry list used when AppUtils.isAppChannelPrefixed2 is true; with only position 0,
     * the spinner offers no preset.
     */
    private void loadDefaultServerNames() {
        if (smtpServerNames.size() == 0) {
            smtpServerNames.add(getString(R.string.smtp_server_preset_default));
        }
    }

    /**
     * Tapping a blank sender field copies the user name into it; a non-blank field is left alone.
     */
    private void bindFromField() {
        etMailFrom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (TextUtils2.isBlank(etMailFrom.getText().toString().trim())) {
                    etMailFrom.setText(etMailUserName.getText().toString());
                }
            }
        });
    }

    private void bindNoAuthToggle() {
        cbMailSmtpNoAuth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) { // 选择smtp服务器无需认证的话，隐藏用户名以及密码
                    llMailUserName.setVisibility(View.GONE);
                    llMailUserPasswd.setVisibility(View.GONE);
                    cbShowMailPasswd.setVisibility(View.GONE);
                } else {
                    llMailUserName.setVisibility(View.VISIBLE);
                    llMailUserPasswd.setVisibility(View.VISIBLE);
                    cbShowMailPasswd.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Loads every stored SMTP setting into the form. Missing values fall back: the port to "25",
     * and SSL and no-auth to unchecked; a blank stored test target or sender leaves that field as
     * it was. Also attaches the show-password toggle and builds the spinner.
     */
    private void bindFromField2() {
        String mailUserName = SettingsStore.getInstance(this).getValue(this, "EMAIL_SMTP_USER_NAME");
        String mailHostAddr = SettingsStore.getInstance(this).getValue(this, "DB_SMTP_HOSTADDR");
        String mailUserPasswd = SettingsStore.getInstance(this).getValue(this, "EMAIL_SMTP_USER_PASSWD");
        String mailTestTarget = SettingsStore.getInstance(this).getValue(this, "DB_SMTP_TEST_TARGET");
        String mailHostAddrPort = SettingsStore.getInstance(this).getValue(this, "DB_SMTP_HOSTADDR_PORT");
        String mailUseSSL = SettingsStore.getInstance(this).getValue(this, "DB_SMTP_SSL");
        String mailUseSMTPNoAuth = SettingsStore.getInstance(this).getValue(this, "DB_SMTP_NOAUTH");
        String from = SettingsStore.getInstance(this).getValue(this, "DB_SMTP_MAIL_FROM");


        etMailSmtpHostAddr.setText(mailHostAddr);
        if (StringUtils.isNotBlank(mailUserName)) {
            etMailUserName.setText(mailUserName);
        } else {
            etMailUserName.setText("");
        }

        etMailUserPasswd.setText(mailUserPasswd);

        cbShowMailPasswd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The plain text class shows the password; adding the password variation masks it
                // again.
                if (isChecked) {
                    etMailUserPasswd.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    // hide
                    etMailUserPasswd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        if (TextUtils2.isNotBlank(mailTestTarget)) {
            etTestMailAddress.setText(mailTestTarget);
        }

        if (TextUtils2.isNotBlank(mailHostAddrPort)) {
            etMailSmtpHostAddrPort.setText(mailHostAddrPort);
        } else {
            etMailSmtpHostAddrPort.setText("25");
        }

        // Boolean.parseBoolean is true only for "true", ignoring case, so any other stored text,
        // such as "yes", leaves the box unchecked.
        if (TextUtils2.isNotBlank(mailUseSSL)) {
            if (Boolean.parseBoolean(mailUseSSL)) {
                cbMailSmtpSSL.setChecked(true);
            } else {
                cbMailSmtpSSL.setChecked(false);
            }
        } else {
            cbMailSmtpSSL.setChecked(false);
        }

        // Checking the box here fires the no-auth listener attached earlier and hides the
        // credential rows; setting false on an already unchecked box changes nothing.
        if (TextUtils2.isNotBlank(mailUseSMTPNoAuth)) {
            if (Boolean.parseBoolean(mailUseSMTPNoAuth)) {
                cbMailSmtpNoAuth.setChecked(true);
            } else {
                cbMailSmtpNoAuth.setChecked(false);
            }
        } else {
            cbMailSmtpNoAuth.setChecked(false);
        }

        if (TextUtils2.isNotBlank(from)) {
            etMailFrom.setText(from);
        }

        // The channel decides the list: the single default entry or the full preset list.
        if (AppUtils.isAppChannelPrefixed2(this)) {
            loadDefaultServerNames();
        } else {
            loadSmtpServerNames();
        }
        setupServerSpinner();
    }

    /**
     * Toggling SSL resets the port to the matching default, 465 when checked and 25 when not,
     * replacing any port that was typed.
     */
    private void bindSslToggle() {
        cbMailSmtpSSL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etMailSmtpHostAddrPort.setText("465");
                } else {
                    etMailSmtpHostAddrPort.setText("25");
                }
            }
        });
    }

    /**
     * Entry 0 is selected first, and the listener acts only for positions above 0, so that first
     * selection leaves the loaded values untouched. For later choices, a prefixed channel goes to
     * selectPresetServerOrClear, a blank channel goes to selectPresetServer, and any other channel
     * does nothing.
     */
    private void setupServerSpinner() {
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, smtpServerNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSMTPServers.setAdapter(adapter);

        spinnerSMTPServers.setSelection(0);
        spinnerSMTPServers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    if (AppUtils.isAppChannelPrefixed2(EditSMTPActivity.this)) {
                        selectPresetServerOrClear(position);
                    } else if (AppUtils.isAppChannelBlank(EditSMTPActivity.this)) {
                        selectPresetServer(position);
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Maps a spinner position to a preset; the case numbers follow the order of
     * loadSmtpServerNames. Position 0 clears the fields, and unknown positions do nothing.
     */
    private void selectPresetServer(int position) {
        switch (position) {
            case 1:
                applyPresetMail139();
                return;
            case 2:
                applyPresetSina();
                return;
            case 4:
                applyPresetQq();
                return;
            case 5:
                applyPresetMail163();
                return;
            case 0:
                clearServerFields();
                return;
            case 3:
                applyPresetAliyun();
                return;
            default:
                return;
        }
    }

    /**
     * Clears the fields only for position 0; any other position changes nothing.
     */
    private void selectPresetServerOrClear(int position) {
        if (position == 0) {
            clearServerFields();
        }
    }

    /**
     * Each preset sets host, port and SSL together so they agree, plus a placeholder user name and
     * sender. This one copies the sender from the user-name field it has just set.
     */
    private void applyPresetMail139() {
        etMailSmtpHostAddr.setText("smtp.139.com");
        etMailSmtpHostAddrPort.setText("25");
        cbMailSmtpSSL.setChecked(false);
        etMailUserName.setText("xxx@139.com");
        etMailFrom.setText(etMailUserName.getText());
    }

    private void applyPresetMail163() {
        etMailSmtpHostAddr.setText("smtp.163.com");
        etMailSmtpHostAddrPort.setText("465");
        // setChecked fires the SSL listener, which rewrites the port to 465; that matches the
        // value set just above, so the order of these two lines does not change the result.
        cbMailSmtpSSL.setChecked(true);
        etMailUserName.setText("xxx@163.com");
        etMailFrom.setText("xxx@163.com");
    }

    private void applyPresetAliyun() {
        etMailSmtpHostAddr.setText("smtp.aliyun.com");
        etMailSmtpHostAddrPort.setText("25");
        cbMailSmtpSSL.setChecked(false);
        etMailUserName.setText("xxx@aliyun.com");
        etMailFrom.setText("xxx@aliyun.com");
    }

    /**
     * Resets to the no-preset state: empty host, user and sender, port 25, SSL off. The password
     * and the no-auth box are kept.
     */
    private void clearServerFields() {
        etMailSmtpHostAddr.setText("");
        etMailSmtpHostAddrPort.setText("25");
        cbMailSmtpSSL.setChecked(false);
        etMailUserName.setText("");
        etMailFrom.setText("");
    }

    private void applyPresetQq() {
        etMailSmtpHostAddr.setText("smtp.qq.com");
        etMailSmtpHostAddrPort.setText("465");
        cbMailSmtpSSL.setChecked(true);
        etMailUserName.setText("xxx@qq.com");
        etMailFrom.setText("xxx@qq.com");
    }

    private void applyPresetSina() {
        etMailSmtpHostAddr.setText("smtp.sina.com");
        etMailSmtpHostAddrPort.setText("25");
        cbMailSmtpSSL.setChecked(false);
        etMailUserName.setText("xxx@sina.com");
        etMailFrom.setText("xxx@sina.com");
    }

    public void onSave(View v) {
        boolean b1 = cbMailSmtpNoAuth.isChecked();
        String userName = etMailUserName.getText().toString().trim();
        String from = etMailFrom.getText().toString().trim();
        if (!b1 && TextUtils2.isBlank(userName)) {
            Toast.makeText(this, R.string.smart_mail_test_input_requestor1, Toast.LENGTH_SHORT).show();
        } else {
            if (!b1 && TextUtils2.isBlank(from)) {
                from = userName;
                // 无需认证的时候，无需校验邮箱地址格式
            }

            if (b1 || EmailForwarder.isValidEmail(from)) {
                if (TextUtils2.isBlank(etMailSmtpHostAddr.getText().toString().trim())) {
                    Toast.makeText(EditSMTPActivity.this, R.string.smart_mail_test_input_smtp, Toast.LENGTH_SHORT).show();
                } else {

                    SettingsStore.getInstance(this).setValue(this, "EMAIL_SMTP_USER_NAME", String.valueOf(userName));
                    SettingsStore.getInstance(this).setValue(this, "DB_SMTP_MAIL_FROM", String.valueOf(from));
                    // The password is stored as typed, untrimmed, while the other text fields are
                    // trimmed.
                    SettingsStore.getInstance(this).setValue(this, "EMAIL_SMTP_USER_PASSWD", String.valueOf(etMailUserPasswd.getText()));
                    SettingsStore.getInstance(this).setValue(this, "DB_SMTP_HOSTADDR", String.valueOf(etMailSmtpHostAddr.getText().toString().trim()));
                    SettingsStore.getInstance(this).setValue(this, "DB_SMTP_HOSTADDR_PORT", String.valueOf(etMailSmtpHostAddrPort.getText().toString().trim()));
                    SettingsStore.getInstance(this).setValue(this, "DB_SMTP_SSL", String.valueOf(cbMailSmtpSSL.isChecked()));
                    SettingsStore.getInstance(this).setValue(this, "DB_SMTP_NOAUTH", String.valueOf(cbMailSmtpNoAuth.isChecked()));

                    String mailTestTarget = etTestMailAddress.getText().toString().trim();
                    // A blank test address keeps the previously stored one instead of erasing it.
                    if (TextUtils2.isNotBlank(mailTestTarget)) {
                        SettingsStore.getInstance(this).setValue(this, "DB_SMTP_TEST_TARGET", String.valueOf(mailTestTarget));
                    }
                    // These two calls run only after every key has been written; finish then
                    // closes the screen.
                    AppConfigUtil.onSmtpConfigSaved(this);
                    SmtpConfigStore.reset();

                    Toast.makeText(EditSMTPActivity.this, R.string.save_ok, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(EditSMTPActivity.this, R.string.smart_mail_test_input_email1, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Static pass-through used inside the Observable; it runs on the io thread and returns
     * sendMailNow's result or throws its exception.
     */
    static boolean doSendTestMail(EditSMTPActivity ctx, boolean noAuth, String userName, String password, String host, String port, boolean ssl, String from, SendMailRequest request) throws Exception {
        return ctx.sendMailNow(noAuth, userName, password, host, port, ssl, from, request);
    }

    /**
     * Checks the form before a test send: the target must be a valid address, and a user name must
     * be present even with no-auth checked; with auth, the password must also be non-empty. A
     * blank sender is filled from the user name on screen first. The send starts only when the
     * confirm dialog returns choice 0.
     */
    public void onSendTestMail(View v) {
        // Read by id rather than through etTestMailAddress; both refer to the same id.
        final String to = ((EditText) findViewById(R.id.et_test_mail_address)).getText().toString().trim();
        if (TextUtils2.isBlank(to) || !EmailForwarder.isValidEmail(to)) {
            Toast.makeText(EditSMTPActivity.this, R.string.mail_destination_test, Toast.LENGTH_LONG).show();
        } else {
            if (TextUtils2.isBlank(etMailUserName.getText().toString().trim())) {
                Toast.makeText(EditSMTPActivity.this, R.string.smart_mail_test_input_requestor1, Toast.LENGTH_LONG).show();
            } else {
                if (TextUtils2.isBlank(etMailFrom.getText().toString())) {
                    etMailFrom.setText(etMailUserName.getText().toString());
                }

                final String userName = etMailUserName.getText().toString().trim();
                final String from = etMailFrom.getText().toString().trim();
                final String host = etMailSmtpHostAddr.getText().toString().trim();
                final String port = etMailSmtpHostAddrPort.getText().toString().trim();
                final boolean ssl = cbMailSmtpSSL.isChecked();
                final boolean noAuth = cbMailSmtpNoAuth.isChecked();
                final String password = etMailUserPasswd.getText().toString().trim();

                if (!noAuth && (EmptyUtils.isEmpty2(userName) ||
                        EmptyUtils.isEmpty2(password))) {
                    Toast.makeText(this, R.string.email_add_config_info_empty, Toast.LENGTH_LONG).show();
                } else if (!EmptyUtils.isEmpty2(to) && !EmptyUtils.isEmpty2(host)) {
                    DialogUtils.showConfirmDialog(this, R.string.smart_mail_test_smart_ruble_now2, R.string.remind, new DialogUtils.DialogCallback() {
                        @Override
                        public void onResult(int choose) {
                            if (choose == 0) {

                                invokeSendTestMail(EditSMTPActivity.this, to, noAuth, userName, password, host, port, ssl, from);
                            }
                        }
                    });
                } else {
                    Toast.makeText(this, R.string.email_add_config_info_empty, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Static pass-through that lets the dialog callback start sendTestMail on the given activity.
     */
    static void invokeSendTestMail(EditSMTPActivity editSMTPActivity, String to, boolean noAuth, String userName, String password, String host, String port, boolean ssl, String from) {
        editSMTPActivity.sendTestMail(to, noAuth, userName, password, host, port, ssl, from);
    }


    /**
     * Shows the guide layout and a toast only if that layout exists in the current view tree.
     */
    public void onStartSendTestMail(View v) {
        RelativeLayout rl = findViewById(R.id.layout_gmail_permission_guide1);
        if (rl != null) {
            rl.setVisibility(View.VISIBLE);
            Toast.makeText(this, R.string.smart_mail_test_send_test_mail_now, Toast.LENGTH_LONG).show();
        }
    }

    public void onShowHelp(View v) {
        // do nothing
    }

    public void onTestGmail(View view) {
        // Shows the confirm dialog but ignores the choice, so neither answer sends anything.
        DialogUtils.showConfirmDialog(this, R.string.smart_mail_test_smart_ruble_now2, R.string.remind, new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int choose) {
            }
        });
    }
}
