package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.domain.SslErrorDealMethods;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.AppUtils;

/**
 * SSL error handling settings. The chosen method name and the checked radio button's view id are
 * stored separately.
 */
public class EditOtherSettingsActivity extends BaseSubActivity {
    @BindView(R.id.rg_ssl_settings)
    RadioGroup rgSslSettings;

    /**
     * sslErrorId holds a radio button view id. A blank or non-positive value skips the restore and
     * leaves the layout's default check. parseInt throws on a non-numeric stored value.
     */
    private void loadSslSettings() {
        String sslTypeId = AppUtils.getOtherSetting(this, "sslErrorId");
        if (TextUtils2.isBlank(sslTypeId)) {
            return;
        }
        int sType = Integer.parseInt(sslTypeId);
        if (sType <= 0) {
            return;
        }
        rgSslSettings.check(Integer.parseInt(sslTypeId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_other_settings);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        setTitle(getString(R.string.other_settings_title));
        loadSslSettings();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @OnClick({R.id.rb_ssl_no_ignore, R.id.rb_ssl_trust_all, R.id.rb_ssl_local_ca})
    public void onRadioButtonClicked(RadioButton b) {
        // Is the button now checked?
        boolean checked = b.isChecked();
        // An unchecked button, or any button not listed below, saves NoOp.
        SslErrorDealMethods method = SslErrorDealMethods.NoOp;

        switch(b.getId()) {
            case R.id.rb_ssl_local_ca:
                if (checked) {
                    method = SslErrorDealMethods.UseLocalCa;
                }
                break;
            case R.id.rb_ssl_trust_all:
                if (checked) {
                    method = SslErrorDealMethods.TrustAll;
                }
                break;
        }

        AppUtils.saveOtherSetting(this, "sslErrorName", method.toString());
        // This id is what loadSslSettings passes to check(). It is -1 when nothing is checked, and
        // the loader skips it.
        AppUtils.saveOtherSetting(this, "sslErrorId", String.valueOf(rgSslSettings.getCheckedRadioButtonId()));

        Toast.makeText(this, R.string.ssl_setting_saved, Toast.LENGTH_SHORT).show();
    }
}
