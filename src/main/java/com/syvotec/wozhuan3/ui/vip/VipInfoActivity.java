package com.syvotec.wozhuan3.ui.vip;

import android.os.Bundle;
import android.widget.TextView;

import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.LicenseUtils;

/**
 * Read-only details of the licence on this device: its name, expiry and the device id it is
 * bound to.
 */
public class VipInfoActivity extends BaseSubActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vip_info);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_vip_info));

        TextView nameView = findViewById(R.id.tv_vip_info_name);
        TextView expireView = findViewById(R.id.tv_vip_info_expire);
        TextView deviceView = findViewById(R.id.tv_vip_info_device);
        if (LicenseUtils.isVip(this)) {
            nameView.setText(LicenseUtils.getLicenseName(this));
            expireView.setText(String.valueOf(LicenseUtils.getExpireTime(this)));
        } else {
            nameView.setText(R.string.scr_vip_info_none);
            expireView.setText("");
        }
        deviceView.setText(App.getDeviceId(this));
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
