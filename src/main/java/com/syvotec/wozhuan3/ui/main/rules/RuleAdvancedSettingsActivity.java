/*
 * Shows the forwarder list screen as a sub-activity. onCreate inflates a single-fragment layout,
 * makes the forwarder fragment if the field is empty, and places it in the layout's container.
 * getToolbarId tells the base class which view is the toolbar.
 */
package com.syvotec.wozhuan3.ui.main.rules;

import android.os.Bundle;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.FragmentUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.ui.main.forwarder.ForwarderFragment;

public class RuleAdvancedSettingsActivity extends BaseSubActivity {

    ForwarderFragment forwarderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate runs, so the toolbar view named by
        // getToolbarId is already inflated when the base class starts.
        setContentView(R.layout.activity_single_fragment);
        super.onCreate(savedInstanceState);
        if (forwarderFragment == null) {
            forwarderFragment = ForwarderFragment.newInstance();
        }
        FragmentUtils.replaceFragment(getSupportFragmentManager(), null, forwarderFragment, R.id.layout_single_fragment);

    }



    @Override
    protected int getToolbarId() {
        return R.id.tb_sub;
    }


}
