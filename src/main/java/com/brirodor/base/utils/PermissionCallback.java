package com.brirodor.base.utils;

public interface PermissionCallback {
    void onPermissionResult(boolean allGranted);
}
