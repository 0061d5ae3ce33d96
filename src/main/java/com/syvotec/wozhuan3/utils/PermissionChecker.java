/*
 * Adapts LicenseUtils to the ActivityFilter interface: an activity is accepted when a license is
 * present and rejected when one is lacking. getInstance lazily creates one shared instance without
 * synchronization.
 */
package com.syvotec.wozhuan3.utils;

import app.callback.ActivityFilter;
import com.brirodor.base.BaseSubActivity;

public class PermissionChecker implements ActivityFilter {
    private static PermissionChecker instance = null;

    private PermissionChecker() {

    }

    public static PermissionChecker getInstance() {
        if (instance == null)
            instance = new PermissionChecker();
        return instance;
    }

    /**
     * 检查用户是否有了授权码
     */
    @Override
    public boolean accepts(BaseSubActivity activity) {
        return LicenseUtils.hasLicense(activity);
    }

    /**
     * 检查用户是否没有授权码
     */
    @Override
    public boolean rejects(BaseSubActivity activity) {
        return LicenseUtils.lacksLicense(activity);
    }
}
