package com.syvotec.wozhuan3.ui.misc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import app.config.AppLog;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.BackupSettings;
import com.syvotec.wozhuan3.utils.AppConfigUtil;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.Base64Utils;
import com.syvotec.wozhuan3.utils.DateUtils;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.LicenseUtils;
import com.syvotec.wozhuan3.utils.NetworkUtil;
import com.syvotec.wozhuan3.utils.PermissionGuard;
import com.syvotec.wozhuan3.utils.ResultListener;
import com.syvotec.wozhuan3.utils.ServiceHolder;

public class EditBackupRestoreSettingsActivity extends BaseSubActivity {

    static Gson gson = new Gson();

    private void loadBackupSettings() {
        String lastBackupTimeStr = SettingsStore.getInstance(this)
                .getValue(this, "BACKUP_LASTTIME");
        TextView tv = findViewById(R.id.data_backup_time);
        if (lastBackupTimeStr != null) {
            String msg = DateUtils.formatDateTime(this,
                    Long.parseLong(lastBackupTimeStr));
            if (tv != null) {
                tv.setText(msg);
            }
        } else if (tv != null) {
            tv.setText(R.string.not_recorded);
        }
        String dailyBackup = SettingsStore.getInstance(this).getValue(this,
                "BACKUP_DAILY");
        final CheckBox cbDailyBackup = findViewById(R.id.cb_daily_backup);
        if (dailyBackup != null && Boolean.parseBoolean(dailyBackup)) {
            cbDailyBackup.setChecked(true);
        } else {
            cbDailyBackup.setChecked(false);
        }
        cbDailyBackup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SettingsStore.getInstance(EditBackupRestoreSettingsActivity.this)
                        .setValue(EditBackupRestoreSettingsActivity.this, "BACKUP_DAILY", String.valueOf(b));
                Toast.makeText(EditBackupRestoreSettingsActivity.this, R.string.save_succ, Toast.LENGTH_SHORT).show();
            }
        });
        String backupBeforeRestore = SettingsStore.getInstance(this).getValue(this,
                "BACKUP_BEFORE_EXIT");
        final CheckBox cbBackupBeforeRestore = findViewById(R.id.cb_backup_before_restore);
        if (backupBeforeRestore != null && Boolean.parseBoolean(backupBeforeRestore)) {
            cbBackupBeforeRestore.setChecked(true);
        } else {
            cbBackupBeforeRestore.setChecked(false);
        }
        cbBackupBeforeRestore
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        SettingsStore.getInstance(EditBackupRestoreSettingsActivity.this)
                                .setValue(EditBackupRestoreSettingsActivity.this, "BACKUP_BEFORE_EXIT", String.valueOf(b));
                        if (b) {
                            AppConfigUtil.onBackupBeforeExitEnabled(EditBackupRestoreSettingsActivity.this);
                        }
                        Toast.makeText(EditBackupRestoreSettingsActivity.this, R.string.save_backup_before_exit_succ, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void onBackupNow(View view) {
        Intent it = new Intent(this, EditBackupStringActivity.class);
        it.putExtra("mode", "backup");
        startActivity(it);
    }

    public void onRestoreNow(View view) {
        Intent it = new Intent(this, EditBackupStringActivity.class);
        it.putExtra("mode", "restore");
        startActivity(it);
    }

    @Override
    protected boolean isVipCheckRequired() {
        if (LicenseUtils.isVip(this)) {
            return false;
        }
        if (!AppUtils.isVipFunction(this, "VIP_FUNC_BACKUPRESTORE")) {
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_backup_restore_settings);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.data_backup_restore));
        loadBackupSettings();
        if(!LicenseUtils.isLicensed(this) && AppUtils.isVipFunction(this, "VIP_FUNC_BACKUPRESTORE")) {
            DialogUtils.showAlert(this, R.string.confirmation, R.string.message_not_vip, new DialogUtils.DialogCallback() {
                @Override
                public void onResult(int which) {
                    finish();
                }
            });
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    public void onBackupNow1(final View view) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.invalid_network, Toast.LENGTH_LONG).show();
            return;
        }
        DialogUtils.showConfirm(this, getString(R.string.confirmation), getString(R.string.backup_now_prompt),
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        if (which == 0) {
                            AppLog.info("backup now");
                            AppConfigUtil.backupNow(view.getContext());
                        }
                    }
                });
    }

    public void onRestoreNowOld(final View view) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.invalid_network, Toast.LENGTH_LONG).show();
            return;
        }
        DialogUtils.showConfirm(this, getString(R.string.confirmation), getString(R.string.restore_now_prompt),
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        if (which == 0) {
                            restoreSettings(view);
                        }
                    }
                });
    }

    private void restoreSettings(final View view) {
        if (App.isLockActive(view.getContext())) {
            Toast.makeText(
                    view.getContext(), R.string.restore_err_activelock,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        AppLog.info("restore now");
        Toast.makeText(view.getContext(),
                R.string.restoring, Toast.LENGTH_SHORT).show();
        final Context owner = this;
        AppConfigUtil.loadCloudBackup(this,
                new ResultListener() {
                    @Override
                    public void onResult(String s) {
                        try {
                            Toast.makeText(owner, R.string.restore_customize_succ,
                                    Toast.LENGTH_SHORT).show();
                            BackupSettings settings = null;
                            try {
                                settings = gson.fromJson(s, BackupSettings.class);
                            } catch (Exception ignored) {
                                // older backups are stored base64-encoded
                                settings = gson.fromJson(
                                        Base64Utils.decode(s), BackupSettings.class);
                            }
                            if (settings == null) {
                                throw new Exception();
                            }
                            AppConfigUtil.applyBackupSettings(view.getContext(), settings);
                            ServiceHolder.getInstance().reload(view.getContext(), true);
                            Toast.makeText(owner, R.string.restore_succ,
                                    Toast.LENGTH_LONG).show();
                            PermissionGuard.requestIfNeeded(EditBackupRestoreSettingsActivity.this,
                                    AppUtils.getPermissionsForKeys(EditBackupRestoreSettingsActivity.this),
                                    R.string.restore_require_permission_msg, null);
                        } catch (Exception e) {
                            DebugLog.logError(e.getMessage(), e);
                            Toast.makeText(owner, R.string.restore_read_cloud_fail,
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        DebugLog.logError(e.getMessage(), e);
                        Toast.makeText(view.getContext(),
                                R.string.restore_read_cloud_fail,
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

}
