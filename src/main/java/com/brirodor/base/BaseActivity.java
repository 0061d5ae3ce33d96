/*
 * Base activity that checks a subclass's required permissions while it is being created and reacts
 * to the outcome. onCreate takes the list from getRequiredPermissions and, only when some are
 * missing, hands it to PermissionUtils with this activity as the PermissionCallback, whose
 * onPermissionResult handles the answer. A full grant calls onPermissionGranted. Otherwise
 * onBeforePermissionCheck runs and, if shouldShowSettingsDialog allows it, a confirm dialog offers
 * this app's system settings page. Subclasses override these hooks to change the flow.
 */
package com.brirodor.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.PermissionCallback;
import com.brirodor.base.utils.PermissionUtils;

public abstract class BaseActivity  extends AppCompatActivity implements PermissionCallback {

    private boolean dialogShown = false;
    private void markDialogShown() {
        this.dialogShown = true;
    }

    @Override
    public void onPermissionResult(boolean allGranted) {
        if (allGranted) {
            onPermissionGranted();
        } else {
            onBeforePermissionCheck();
            // The default returns true, so every denial brings up the dialog unless a subclass
            // turns it off.
            if (shouldShowSettingsDialog()) {
                DialogUtils.showConfirmDialog(this, R.string.app_name, R.string.dialog_info_go_to_app_settings, new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int result) {
                        markDialogShown();
                        // Only a result of 0 opens settings; any other answer just closes the
                        // dialog.
                        if (result == 0) {
                            openAppSettings();
                        }
                    }
                });
            }
        }
    }

    protected void onPermissionGranted() {
    }

    public void requestPermissions(String... permissions) {
        // The activity is passed as both the context and the callback, so any result reported to
        // the callback lands in onPermissionResult.
        PermissionUtils.requestPermissions(this, this, permissions);
    }

    protected void resetDialogShown() {
        this.dialogShown = false;
    }

    protected abstract String[] getRequiredPermissions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Check permission with callback
            String[] perms = getRequiredPermissions();
            // This runs inside super.onCreate, so the request starts before a subclass's own
            // onCreate code that follows its super call. Held permissions ask nothing, as
            // onPermissionGranted resumes the subclass's own steps.
            if (!PermissionUtils.hasAllPermissions(this, perms)) {
                requestPermissions(perms);
            }
    }

    protected void openAppSettings() {
        // The "package" URI names this app, so the details screen opens on this app's own entry.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    protected boolean shouldShowSettingsDialog() {
        return true;
    }

    protected void onBeforePermissionCheck() {
        // 默认无需额外校验
    }
}
