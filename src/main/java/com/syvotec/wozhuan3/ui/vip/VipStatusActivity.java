package com.syvotec.wozhuan3.ui.vip;

import android.os.Bundle;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.FragmentUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.ui.main.vip.VipFragment;

/**
 * Shows the VIP status: hosts VipFragment, which finds its views through this activity.
 */
public class VipStatusActivity extends BaseSubActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content view goes in before super.onCreate, so tb_sub exists when the base class asks
        // getToolbarId for it.
        setContentView(R.layout.activity_single_fragment);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_vip_status));
        FragmentUtils.replaceFragment(getSupportFragmentManager(), null, VipFragment.newInstance(), R.id.layout_single_fragment);
    }

    @Override
    protected int getToolbarId() {
        return R.id.tb_sub;
    }
}
