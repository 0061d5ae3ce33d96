package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.ActivationNotifier;
import com.syvotec.wozhuan3.utils.EmailForwarder;

/**
 * Settings for notifying an email address and/or phone. The views are bound by the generated
 * binding class.
 */
public class EditNotifyActivationActivity extends BaseSubActivity {
    @BindView(R.id.etEmail)
    EditText etTargetEmail;
    @BindView(R.id.etPhone)
    EditText etTargetPhone;
    @BindView(R.id.tvSave)
    TextView tvSave;
    @BindView(R.id.cbFwddailySwitch)
    CheckBox cbFwddailySwitch;


    private void initViews() {
        cbFwddailySwitch.setChecked(ActivationNotifier.isNotifySwitchOn(this));
        etTargetEmail.setText(ActivationNotifier.getTargetEmail(this));
        etTargetPhone.setText(ActivationNotifier.getTargetPhone(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, because binding looks up required views
        // and fails if they are missing.
        setContentView(R.layout.activity_edit_notify_activation_settings);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.text_myprofile_activation_notify));
        initViews();
    }

    /**
     * Wired to R.id.tvSave by the binding class.
     */
    @OnClick(R.id.tvSave)
    public void onSave() {
        boolean enabled = cbFwddailySwitch.isChecked();

        // Turning off stores only the switch. The saved phone and email stay as they were.
        if (!enabled) {
            ActivationNotifier.setNotifySwitch(this, enabled);
            Toast.makeText(this, R.string.activation_notify_saved, Toast.LENGTH_LONG).show();
            finish();
        } else {
            String phone = etTargetPhone.getText().toString().trim();
            String email = etTargetEmail.getText().toString().trim();
            // When enabled, at least one of phone or email is required. An email, if given, must
            // pass validation.
            if (TextUtils2.isBlank(phone) && TextUtils2.isBlank(email)) {
                Toast.makeText(this, R.string.toast_check_forward_target, Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils2.isNotBlank(email) && !EmailForwarder.isValidEmail(email)) {
                Toast.makeText(this, R.string.toast_email_format_error, Toast.LENGTH_LONG).show();
                return;
            }
            // Sending to a phone needs the user's confirmation first
            if (!TextUtils2.isBlank(phone)) {
                DialogUtils.showDialog(this, R.string.dialog_prompt_title, R.string.dialog_message_check_use_mobile_data, new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        if (which == 0) {
                            ActivationNotifier.setNotifySettings(EditNotifyActivationActivity.this, enabled, phone, email);
                            finish();
                        }
                    }
                });
            } else {
                ActivationNotifier.setNotifySettings(this, enabled, phone, email);
                finish();
            }
        }
    }

    /**
     * Wired to R.id.tvTest. Unsaved field values are not passed, only the context and true.
     */
    @OnClick(R.id.tvTest)
    public void onTest() {
        ActivationNotifier.notifyActivation(this, true);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_header_view;
    }
}
