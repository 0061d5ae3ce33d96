/*
 * Stand-in for the OnPermissionCallback interface of the XXPermissions library
 * (com.hjq.permissions), which the build cannot obtain. Only the members the app uses.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * permissions are the granted ones; allGranted tells whether every requested one was.
     */
    void onGranted(List<String> permissions, boolean allGranted);

    /**
     * permissions are the denied ones; doNotAskAgain is true when the system will not ask for
     * one of them again.
     */
    void onDenied(List<String> permissions, boolean doNotAskAgain);
}
