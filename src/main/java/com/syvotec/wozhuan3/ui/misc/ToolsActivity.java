/*
 * Hosts FuncsFragment in the tools_content_frame container under a fixed title. A single fragment
 * instance is made in the constructor and placed into the frame by showFuncsFragment at the end of
 * onCreate.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.FragmentUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.ui.main.funcs.FuncsFragment;

public class ToolsActivity extends BaseSubActivity {
    @BindView(R.id.tools_content_frame)
    FrameLayout toolsContentFrame;

    private void showFuncsFragment() {
        FragmentUtils.replaceFragment(getSupportFragmentManager(), null, funcsFragment, R.id.tools_content_frame);
    }


    private FuncsFragment funcsFragment;

    public ToolsActivity() {
        super();
        funcsFragment = FuncsFragment.newInstance();

    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tools);
        // ButterKnife.bind must run after setContentView, since it looks up tools_content_frame in
        // the content view.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.tools_for_sms));
        showFuncsFragment();

    }

}
