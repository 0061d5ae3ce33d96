/*
 * Declares an activity on BaseActivity that asks for no runtime permissions, returning null from
 * getRequiredPermissions.
 */
package com.syvotec.wozhuan3.ui.misc;

import com.brirodor.base.BaseActivity;

public class EditAdvanceSettings extends BaseActivity {

    @Override
    protected String[] getRequiredPermissions() {
        return null;
    }
}
