/*
 * Lock screen that takes a PIN through on-screen digit buttons, opens the main activity once
 * LockPrefs accepts it, and can send the stored recovery code by email or SMS. All buttons edit
 * the single pinInput field, which onUnLock reads.
 */
package com.syvotec.wozhuan3.ui.main;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseActivity;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.EmailForwarder;
import com.syvotec.wozhuan3.utils.LockPrefs;
import com.syvotec.wozhuan3.utils.NetworkUtil;
import com.syvotec.wozhuan3.utils.SmsForwarder2;

public class LockActivity extends BaseActivity {
    private EditText pinInput;

    /**
     * Ticking the checkbox shows the PIN as plain text; unticking restores the password variation,
     * which masks it.
     */
    private void initViews() {
        pinInput = findViewById(R.id.editTextPwd);
        CheckBox checkBoxShowPwd = findViewById(R.id.checkBoxShowPwd);
        checkBoxShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pinInput.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    pinInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @Override
    protected String[] getRequiredPermissions() {
        return null;
    }

    /**
     * Each digit handler rebuilds the text with its digit appended, so "12" followed by a tap on 0
     * gives "120".
     */
    public void onClick0(View view) {
        pinInput.setText(pinInput.getText().toString() + "0");
    }

    public void onClick1(View view) {
    pinInput.setText(pinInput.getText().toString() + "1");
    }

    public void onClick2(View view) {
    pinInput.setText(pinInput.getText().toString() + "2");
    }

    public void onClick3(View view) {
    pinInput.setText(pinInput.getText().toString() + "3");
    }

    public void onClick4(View view) {
    pinInput.setText(pinInput.getText().toString() + "4");
    }

    public void onClick5(View view) {
    pinInput.setText(pinInput.getText().toString() + "5");
    }

    public void onClick6(View view) {
    pinInput.setText(pinInput.getText().toString() + "6");
    }

    public void onClick7(View view) {
    pinInput.setText(pinInput.getText().toString() + "7");
    }

    public void onClick8(View view) {
    pinInput.setText(pinInput.getText().toString() + "8");
    }

    public void onClick9(View view) {
    pinInput.setText(pinInput.getText().toString() + "9");
    }

    /**
     * Removes the last character; the early return on empty text avoids substring(0, -1), which
     * would throw.
     */
    public void onClickBack(View view) {
    String tmp = pinInput.getText().toString();
    if (tmp.length() == 0) {
        return;
    }
    tmp = tmp.substring(0, tmp.length() - 1);
    pinInput.setText(tmp);
    }

    public void onClickClear(View view) {
        pinInput.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        initViews();
        this.setTitle(getString(R.string.set_lock_pwd));
    }

    /**
     * A blank recovery email stops here. Missing network only shows a warning, and the send is
     * still attempted. The fixed sender and message id values go into the MessageIn as they are.
     */
    public void onForget2Email(View view) {
        String emailTo = LockPrefs.getRecoveryEmail(this);
        if (TextUtils2.isBlank(emailTo)) {
            Toast.makeText(this, R.string.new_pin_input_check_recipient_email, Toast.LENGTH_LONG).show();
            return;
        }
        if (!NetworkUtil.isNetworkConnecting(this)) {
            Toast.makeText(this, R.string.wifi_need_connect_tip, Toast.LENGTH_LONG).show();
        }

        MessageIn messageIn = new MessageIn();
        messageIn.setFromAddress("111111");
        messageIn.setRecvDate(System.currentTimeMillis());
        messageIn.setMessageId("121212");
        messageIn.setBody(String.format(getString(R.string.recovery_msg), LockPrefs.getRecoveryCode(this)));
        EmailForwarder.sendEmailNow(this, messageIn,  emailTo);
        Toast.makeText(LockActivity.this, String.format(getString(R.string.email_sent_tip), emailTo), Toast.LENGTH_LONG).show();
    }

    /**
     * A blank recovery phone stops here; otherwise the recovery code is filled into recovery_msg
     * and sent by SMS.
     */
    public void onForget2Phone(View view) {
        String phoneTo = LockPrefs.getRecoveryPhone(this);
        if (TextUtils2.isBlank(phoneTo)) {
            Toast.makeText(getApplicationContext(), R.string.need_check_recipient_sms, Toast.LENGTH_LONG).show();
            return;
        }
        SmsForwarder2.sendSmsWithLog(LockActivity.this, String.format(getString(R.string.recovery_msg), LockPrefs.getRecoveryCode(this)), phoneTo);
        Toast.makeText(getApplicationContext(), String.format(getString(R.string.sms_sent_tip), phoneTo),
                Toast.LENGTH_LONG).show();
    }

    /**
     * The verifying toast shows even for empty input, which then returns without a check. A failed
     * check clears the field, and success opens the main activity without finishing this one here.
     */
    public void onUnLock(View view) {
        Toast.makeText(this, R.string.verifying, Toast.LENGTH_SHORT).show();
        if (pinInput.getText().length() == 0) {
            return;
        }
        if (LockPrefs.verifyPin(this, pinInput.getText().toString())) {
            AppUtils.openMainActivity(this);
        } else {
            pinInput.setText("");
            Toast.makeText(this, R.string.lock_pin_check_failed,  Toast.LENGTH_LONG).show();
        }
    }

    public void onUnLockExit(View view) {
        finish();
    }
}
