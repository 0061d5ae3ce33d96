package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.ClipboardUtil;
import com.syvotec.wozhuan3.utils.ClipboardUtils;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.BackupSettings;
import com.syvotec.wozhuan3.ui.account.EditLoginActivity;
import com.syvotec.wozhuan3.utils.AppConfigUtil;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.LoginState;
import com.syvotec.wozhuan3.utils.PermissionGuard;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.Observer;

public class EditBackupStringActivity extends BaseSubActivity {
    @BindView(R.id.et_backup_content)
    EditText etBackupContent;

    @BindView(R.id.btn_paste_string)
    TextView btnPasteString;

    @BindView(R.id.btn_copy_string)
    TextView btnCopyString;

    @BindView(R.id.btn_do_restore)
    TextView btnRestore;

    private Boolean importSettings(BackupSettings settings) {
        if (settings != null) {
            if (!AppConfigUtil.needsLogin(this, settings) || LoginState.isLoggedIn(this)) {
                return AppConfigUtil.applyBackupSettings(this, settings);
            } else {
                DialogUtils.showAlert(this, R.string.confirmation,
                        R.string.message_not_login, new DialogUtils.DialogCallback() {
                            @Override
                            public void onResult(int which) {
                                if (which == 0) {
                                    Intent it = new Intent(EditBackupStringActivity.this, EditLoginActivity.class);
                                    startActivity(it);
                                    overridePendingTransition(R.anim.fade, R.anim.hold);

                                }
                            }
                        });
                return null;
            }
        }
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_backup_string);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        loadBackupContent();
        setTitle(getString(R.string.backup_str_title));
        AppUtils.checkVipFunction(this, "VIP_FUNC_BACKUPRESTORE");
    }

    private void loadBackupContent() {
        String mode = getIntent().getStringExtra("mode");
        if (mode == null || mode.equals("backup")) {
            // backup: show the exported settings string
            Observable observable = Observable.create(new ObservableOnSubscribe() {
                @Override
                public void subscribe(ObservableEmitter emitter) {
                    emitter.onNext(AppConfigUtil.getBackupString(EditBackupStringActivity.this));
                }
            });
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        public void onResult(String cloudSettings) {
                            etBackupContent.setText(cloudSettings);
                        }

                        @Override
                        public void onError(Throwable e) {
                            DebugLog.logError("", e);
                        }

                        @Override
                        public void onNext(Object o) {
                            onResult((String) o);
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                    });

            btnRestore.setVisibility(View.GONE);
            btnPasteString.setVisibility(View.GONE);
        } else if (mode.equals("restore")) {
            // restore: start with an empty field for pasted settings
            etBackupContent.setText("");
            btnCopyString.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_copy_string)
    public void onClickCopy() {
        DialogUtils.showConfirm(this, getString(R.string.confirmation), getString(R.string.copy_backup_prompt),
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        if (which == 0) {
                            ClipboardUtils.copyToClipboard(EditBackupStringActivity.this,
                                    etBackupContent.getText().toString().trim());
                            Toast.makeText(EditBackupStringActivity.this,
                                    R.string.copied_txt,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });


    }
    @OnClick(R.id.btn_paste_string)
    public void onClickPaste() {
        etBackupContent.setText(ClipboardUtil.paste(this));
    }
    @OnClick(R.id.btn_do_restore)
    public void onClickRestore() {
        if (TextUtils2.isEmpty(etBackupContent.getText().toString())) {
            Toast.makeText(this, R.string.invalid_backup_msg, Toast.LENGTH_LONG).show();
            return;
        }
        DialogUtils.showAlert(this, R.string.confirmation,
                R.string.confirm_restore_msg, new DialogUtils.DialogCallback() {

                    @Override
                    public void onResult(int which) {
                        if (which != 0) {
                            return;
                        }
                        Observable observable = Observable.create(new ObservableOnSubscribe() {

                            @Override
                            public void subscribe(ObservableEmitter emitter) {
                                emitter.onNext(AppConfigUtil.parseBackupString(EditBackupStringActivity.this,
                                        etBackupContent.getText().toString().trim()));
                            }
                        });

                        observable.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer() {
                                    public void onResult(BackupSettings backupSettings) {

                                        Boolean imported = importSettings(backupSettings);
                                        if (imported == null) {
                                            return;
                                        }
                                        if (imported) {
                                            Toast.makeText(EditBackupStringActivity.this, R.string.restore_instance_pin_warn,
                                                    Toast.LENGTH_LONG).show();
                                            PermissionGuard.requestIfNeeded(EditBackupStringActivity.this,
                                                    AppUtils.getPermissionsForKeys(EditBackupStringActivity.this),
                                                    R.string.restore_require_permission_msg, null);
                                        } else {
                                            Toast.makeText(EditBackupStringActivity.this,
                                                    R.string.restore_read_cloud_fail,
                                                    Toast.LENGTH_LONG).show();

                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(EditBackupStringActivity.this,
                                                R.string.restore_read_cloud_fail,
                                                Toast.LENGTH_LONG).show();
                                        DebugLog.logError("", e);
                                    }

                                    @Override
                                    public void onNext(Object o) {
                                        onResult((BackupSettings) o);
                                    }

                                    @Override
                                    public void onComplete() {
                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }
                                });



                    }
                });
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

}
