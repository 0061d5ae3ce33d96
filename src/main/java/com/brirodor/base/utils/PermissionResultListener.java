/*
 * Receives one permission request's result; onDenied reports a do-not-ask-again denial.
 */
package com.brirodor.base.utils;

public interface PermissionResultListener {
    void onGranted();
    void onDenied(boolean never);
}
