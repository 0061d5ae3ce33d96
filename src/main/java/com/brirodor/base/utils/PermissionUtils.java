/*
 * Checks and requests Android runtime permissions, leaving the request dialogs to XXPermissions.
 * Results are reported through Toasts, a PermissionResultListener or a PermissionCallback. Each
 * request method first checks locally through ContextCompat and goes to XXPermissions only when
 * something is missing. In that case it reports a grant synchronously, before returning.
 */
package com.brirodor.base.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.text.CollectionUtils;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public final class PermissionUtils {

    /**
     * Below Android S, or when no AlarmManager is available, this returns true without asking the
     * system.
     */
    public static boolean canScheduleExactAlarm(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                return alarmManager.canScheduleExactAlarms();
            }
        }
        return true;
    }

    /**
     * Shows a Toast for either outcome. On a do-not-ask-again denial it opens the permission
     * settings screen for the denied permissions.
     */
    public static void requestPermission(Activity context, String permission) {
        if (hasPermission(context, permission)) return;
        XXPermissions.with(context).permission(permission).request(new OnPermissionCallback() {
            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                Toast.makeText(context.getApplicationContext(), "Permession Denied", Toast.LENGTH_SHORT).show();
                if (doNotAskAgain) {
                    XXPermissions.startPermissionActivity(context, permissions);
                }
            }

            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                Toast.makeText(context.getApplicationContext(), "Permession Granted ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A partial grant, where allGranted is false, calls nothing. A denial is reported only when
     * the denied list is non-empty, passing the do-not-ask-again flag.
     */
    public static void requestPermissionWithCallback(Activity context, String permission, PermissionResultListener listener) {
        if (hasPermission(context, permission)) {
            if (listener != null) listener.onGranted();
            return;
        }
        XXPermissions.with(context).permission(permission).request(new OnPermissionCallback() {
            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                if (listener != null && CollectionUtils.isNotEmpty(permissions)) {
                    listener.onDenied(doNotAskAgain);
                }
            }

            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                if (allGranted && listener != null) {
                    listener.onGranted();
                }
            }
        });
    }

    /**
     * A denial reports false; a grant reports true only when every requested permission was
     * granted.
     */
    public static void requestPermissions(Activity context, final PermissionCallback permissionCallback, String... permissions) {
        if (hasAllPermissions(context, permissions)) {
            if (permissionCallback != null) permissionCallback.onPermissionResult(true);
            return;
        }
        XXPermissions.with(context).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                if (permissionCallback == null) return;
                permissionCallback.onPermissionResult(false);
            }

            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                if (permissionCallback == null) return;
                if (allGranted) {
                    permissionCallback.onPermissionResult(true);
                }
            }
        });
    }

    public static boolean hasPermission(Context context, String permission) {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * A null or empty array counts as all granted; the loop stops at the first missing permission.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        if (permissions == null || permissions.length == 0) return true;
        boolean allGranted = true;
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                allGranted = false;
                break;
            }
        }
        return allGranted;
    }
}
