package com.syvotec.wozhuan3.ui.misc;

import app.config.ServerUrls;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.utils.ContactNameResolver;
import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.FwdNotifSettings;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.utils.AppConfigUtil;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.BroadcastUtils;
import com.syvotec.wozhuan3.utils.NotifSettingsStore;
import com.syvotec.wozhuan3.utils.PermissionGuard;

import app.text.StringUtils;

/**
 * Settings for forwarding app notifications: which apps, keyword filter and exclude text, custom
 * app list, targets and master switch.
 */
public class EditNotifFwdSettingsActivity extends MyBaseTargetsActivity {
    CheckBox cbWx, cbQq, cbTelegram, cbAll, cbSwitch;
    CheckBox cbWhatsApp;
    CheckBox cbFacebook;
    CheckBox cbLine;
    CheckBox cbInstagram;
    CheckBox cbMessenger;
    CheckBox cbWxent;
    CheckBox cbDingding;
    CheckBox cbFeishu;
    CheckBox cbZhifubao;
    CheckBox cbTaobao;
    CheckBox cbJd;
    EditText etFilter;
    EditText etExclude;
    CheckBox cbCustom;
    EditText etCustomApps;
    TextView tvCustomAppHelp;
    TextView tvCustomHint;

    /**
     * The prompt appears only when turning forwarding on while the notification listener is off.
     * Choice 0 opens the listener settings.
     */
    private void checkNotifListenerAccess(boolean checked) {
        if(checked && !AppUtils.isNotificationListenerEnabled(this)) {
            DialogUtils.showDialog(this, R.string.dialog_prompt_title, R.string.dialog_message_enable_notif_listener, new DialogUtils.DialogCallback() {
                @Override
                public void onResult(int which) {
                    if (which == 0){
                        AppUtils.startNotificationListener(EditNotifFwdSettingsActivity.this);
                    }
                }
            });
        }
    }

    /**
     * When "all apps" is checked, each app box and the custom app input are disabled. Their
     * checked states are kept and still saved.
     */
    private void setOptionsEnabled(boolean checked) {
        if (checked) {
            cbQq.setEnabled(false);
            cbTelegram.setEnabled(false);
            cbWhatsApp.setEnabled(false);
            cbWx.setEnabled(false);
            cbFacebook.setEnabled(false);
            cbLine.setEnabled(false);
            cbInstagram.setEnabled(false);
            cbMessenger.setEnabled(false);
            cbWxent.setEnabled(false);
            cbDingding.setEnabled(false);
            cbFeishu.setEnabled(false);
            cbZhifubao.setEnabled(false);
            cbTaobao.setEnabled(false);
            cbJd.setEnabled(false);
            cbCustom.setEnabled(false);
            etCustomApps.setEnabled(false);
        } else {
            cbQq.setEnabled(true);
            cbWhatsApp.setEnabled(true);
            cbWx.setEnabled(true);
            cbTelegram.setEnabled(true);
            cbFacebook.setEnabled(true);
            cbLine.setEnabled(true);
            cbInstagram.setEnabled(true);
            cbMessenger.setEnabled(true);
            cbWxent.setEnabled(true);
            cbDingding.setEnabled(true);
            cbFeishu.setEnabled(true);
            cbZhifubao.setEnabled(true);
            cbTaobao.setEnabled(true);
            cbJd.setEnabled(true);
            cbCustom.setEnabled(true);
            etCustomApps.setEnabled(true);
        }
    }

    /**
     * Channel-prefixed builds hide the domestic apps, and other builds hide the international
     * ones. Hidden boxes still load and save their stored values.
     */
    private void updateVisibility() {
        if (AppUtils.isAppChannelPrefixed2(this)) {
            cbWx.setVisibility(View.GONE);
            cbQq.setVisibility(View.GONE);
            cbWxent.setVisibility(View.GONE);
            cbDingding.setVisibility(View.GONE);
            cbFeishu.setVisibility(View.GONE);
            cbZhifubao.setVisibility(View.GONE);
            cbTaobao.setVisibility(View.GONE);

            cbJd.setVisibility(View.GONE);

        } else {

            cbTelegram.setVisibility(View.GONE);
            cbWhatsApp.setVisibility(View.GONE);
            cbFacebook.setVisibility(View.GONE);
            cbLine.setVisibility(View.GONE);
            cbInstagram.setVisibility(View.GONE);
            cbMessenger.setVisibility(View.GONE);

        }
    }



    private void initViews() {
        cbWx = findViewById(R.id.cb_fwd_wx);
        cbQq = findViewById(R.id.cb_fwd_qq);
        cbTelegram = findViewById(R.id.cb_fwd_telegram);
        cbWhatsApp = findViewById(R.id.cb_fwd_whatsapp);
        cbAll = findViewById(R.id.cb_fwd_all);
        cbSwitch = findViewById(R.id.cb_fwd_notif_switch);
        etFilter = findViewById(R.id.et_filter);
        etExclude = findViewById(R.id.et_exclude);
        targetsHelper.bindViews(this, R.id.targets_notif);

        cbFacebook = findViewById(R.id.cb_fwd_facebook);
        cbLine = findViewById(R.id.cb_fwd_line);
        cbInstagram = findViewById(R.id.cb_fwd_instagram);
        cbMessenger = findViewById(R.id.cb_fwd_messenger);
        cbWxent = findViewById(R.id.cb_fwd_wxent);
        cbDingding = findViewById(R.id.cb_fwd_dingding);
        cbFeishu = findViewById(R.id.cb_fwd_feishu);
        cbZhifubao = findViewById(R.id.cb_fwd_zhifubao);
        cbTaobao = findViewById(R.id.cb_fwd_taobao);
        cbJd = findViewById(R.id.cb_fwd_jd);

        cbCustom = findViewById(R.id.cb_fwd_custom_app);
        tvCustomAppHelp = findViewById(R.id.tv_select_to_custom_app);
        etCustomApps = findViewById(R.id.et_apps_for_fwd_notif);
        tvCustomHint = findViewById(R.id.tvTaskDescCustomApp);
        // This listener is registered before the stored settings are loaded, so restoring a
        // checked custom box also shows its input, hint and help.
        cbCustom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tvCustomAppHelp.setVisibility(View.VISIBLE);
                    etCustomApps.setVisibility(View.VISIBLE);
                    tvCustomHint.setVisibility(View.VISIBLE);
                } else {
                    tvCustomAppHelp.setVisibility(View.GONE);
                    etCustomApps.setVisibility(View.GONE);
                    tvCustomHint.setVisibility(View.GONE);
                }
            }
        });
        tvCustomAppHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openCustomAppHelp(EditNotifFwdSettingsActivity.this);
            }
        });

        FwdNotifSettings fwdNotifSettings = NotifSettingsStore.getSettings(this);

        // With no stored settings, every box keeps its layout default and no targets are set.
        if (fwdNotifSettings != null) {
            cbWx.setChecked(fwdNotifSettings.isFwdWx());
            cbQq.setChecked(fwdNotifSettings.isFwdQQ());
            cbTelegram.setChecked(fwdNotifSettings.isFwdTelegram());
            cbWhatsApp.setChecked(fwdNotifSettings.isFwdWhatsApp());
            cbFacebook.setChecked(fwdNotifSettings.isFwdFacebook());
            cbLine.setChecked(fwdNotifSettings.isFwdLine());
            cbInstagram.setChecked(fwdNotifSettings.isFwdInstagram());
            cbMessenger.setChecked(fwdNotifSettings.isFwdMessenger());
            cbWxent.setChecked(fwdNotifSettings.isFwdWxent());
            cbDingding.setChecked(fwdNotifSettings.isFwdDingding());
            cbFeishu.setChecked(fwdNotifSettings.isFwdFeishu());
            cbZhifubao.setChecked(fwdNotifSettings.isFwdZhifubao());
            cbTaobao.setChecked(fwdNotifSettings.isFwdTaobao());
            cbJd.setChecked(fwdNotifSettings.isFwdJd());
            cbAll.setChecked(fwdNotifSettings.isFwdAll());
            cbSwitch.setChecked(fwdNotifSettings.isSwitchOn());
            etFilter.setText(fwdNotifSettings.getFilterContent());
            etExclude.setText(fwdNotifSettings.getExcludeContent());
            targetsHelper.loadFromBean(fwdNotifSettings.getTargets());
            cbCustom.setChecked(fwdNotifSettings.isFwdCustom());
            etCustomApps.setText(fwdNotifSettings.getCustomApps());

            // Synced by hand here because the "all" listener is attached only after loading. The
            // setChecked above does not reach setOptionsEnabled.
            setOptionsEnabled(cbAll.isChecked());
        }

        cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setOptionsEnabled(isChecked);
            }
        });
        // Attached after loading, so restoring a saved "on" state does not pop the listener
        // prompt. Only a user toggle does.
        cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkNotifListenerAccess(isChecked);
            }
        });

        updateVisibility();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2029 pairs with onClickCustomApp: the picked package names are added to the custom apps.
        if (requestCode == 2029 && resultCode == RESULT_OK) {
            etCustomApps.setText(ContactNameResolver.joinNames(etCustomApps.getText().toString(), data.getStringArrayListExtra("selectedApps"), " "));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_notifyfwd_settings);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.text_miscellaneous_task_fwd_notification));
        initViews();
    }

    /**
     * Offers the listener settings only when access is missing. Otherwise it just shows a short
     * notice.
     */
    public void onCheckSystemFwdNotif(View view) {
        if(AppUtils.isNotificationListenerEnabled(this)) {
            Toast.makeText(this, R.string.notif_listener_already_enabled, Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtils.showDialog(EditNotifFwdSettingsActivity.this, R.string.dialog_prompt_title, R.string.dialog_message_request_check_fwd_notif, new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int which) {
                if (which == 0){
                    AppUtils.startNotificationListener(EditNotifFwdSettingsActivity.this);
                }
            }
        });
    }

    public void onClickCustomApp(View view) {
        startActivityForResult(new Intent(getBaseContext(), ChooseAppsActivity.class), 2029);
    }

    public void onClickManageUnknownApps(View view) {
        Intent intent = new Intent(this, NotifUnknownAppsActivity.class);
        startActivity(intent);
    }
    /**
     * Channel-prefixed builds get the English help page.
     */
    public void onHelpFwdNotif(View view){
        final String URL_HELP = ServerUrls.getServer() + "?t=help_fwdnotif";
        String urlHelp = URL_HELP;
        if (AppUtils.isAppChannelPrefixed2(this)) {
            urlHelp = ServerUrls.getServer() + "/en/?t=help_fwdnotif";
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlHelp));
        // With no app able to open the link, startActivity throws. The toast reports it instead of
        // crashing.
        try {
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), R.string.toast_open_browser_failed, Toast.LENGTH_LONG).show();
        }
    }

    public void onSaveFwdNotifSettings(View view) {
        // At least one source must be chosen. "All apps" or the custom option alone is enough.
        if(!cbAll.isChecked() && !cbQq.isChecked() && !cbWx.isChecked() && !cbWhatsApp.isChecked() && !cbTelegram.isChecked()
                && !cbFacebook.isChecked() && !cbLine.isChecked() && !cbInstagram.isChecked() && !cbMessenger.isChecked()
                && !cbWxent.isChecked() && !cbDingding.isChecked() && !cbFeishu.isChecked() && !cbZhifubao.isChecked()
                && !cbTaobao.isChecked() && !cbJd.isChecked() && !cbCustom.isChecked()){
            Toast.makeText(getApplicationContext(), R.string.toast_notif_need_select, Toast.LENGTH_SHORT).show();
            return;
        }

        // A checked custom option needs a non-blank app list.
        if (cbCustom.isChecked() && StringUtils.isBlank(etCustomApps.getText().toString())) {
            Toast.makeText(getApplicationContext(), R.string.toast_please_set_custom_apps, Toast.LENGTH_LONG).show();
            return;
        }

        if(!targetsHelper.validateInputs()) {
            Toast.makeText(getApplicationContext(), R.string.toast_miss_need_forward_targets, Toast.LENGTH_LONG).show();
            return;
        }

        IncludeTargetsBean includeTargetsBean = targetsHelper.buildTargetsBean();

        boolean fwdAll = cbAll.isChecked();
        boolean fwdQQ = cbQq.isChecked();
        boolean fwdTelegram = cbTelegram.isChecked();
        boolean fwdWx = cbWx.isChecked();
        boolean fwdWhatsApp = cbWhatsApp.isChecked();
        boolean fwdFacebook = cbFacebook.isChecked();
        boolean fwdLine = cbLine.isChecked();
        boolean fwdInstagram = cbInstagram.isChecked();
        boolean fwdMessenger = cbMessenger.isChecked();
        boolean fwdWxent = cbWxent.isChecked();
        boolean fwdDingding = cbDingding.isChecked();
        boolean fwdFeishu = cbFeishu.isChecked();
        boolean fwdZhifubao = cbZhifubao.isChecked();
        boolean fwdTaobao = cbTaobao.isChecked();
        boolean fwdJd = cbJd.isChecked();
        boolean fwdCustom = cbCustom.isChecked();

        boolean switchOn = cbSwitch.isChecked();
        // Filter and exclude text are trimmed. The custom app list is stored as typed.
        String filter = etFilter.getText().toString().trim();
        String exclude = etExclude.getText().toString().trim();
        // Every field is built into a fresh object, so the whole stored settings record is
        // replaced, not merged.
        FwdNotifSettings fwdNotifSettings = new FwdNotifSettings();
        fwdNotifSettings.setFwdQQ(fwdQQ);
        fwdNotifSettings.setFwdWx(fwdWx);
        fwdNotifSettings.setFwdWhatsApp(fwdWhatsApp);
        fwdNotifSettings.setFwdTelegram(fwdTelegram);
        fwdNotifSettings.setFwdFacebook(fwdFacebook);
        fwdNotifSettings.setFwdLine(fwdLine);
        fwdNotifSettings.setFwdInstagram(fwdInstagram);
        fwdNotifSettings.setFwdMessenger(fwdMessenger);
        fwdNotifSettings.setFwdWxent(fwdWxent);
        fwdNotifSettings.setFwdDingding(fwdDingding);
        fwdNotifSettings.setFwdFeishu(fwdFeishu);
        fwdNotifSettings.setFwdZhifubao(fwdZhifubao);
        fwdNotifSettings.setFwdTaobao(fwdTaobao);
        fwdNotifSettings.setFwdJd(fwdJd);
        fwdNotifSettings.setFwdCustom(fwdCustom);
        fwdNotifSettings.setSwitchOn(switchOn);
        fwdNotifSettings.setFwdAll(fwdAll);
        fwdNotifSettings.setFilterContent(filter);
        fwdNotifSettings.setTargets(includeTargetsBean);
        fwdNotifSettings.setExcludeContent(exclude);
        fwdNotifSettings.setCustomApps(etCustomApps.getText().toString());
        // Saved first, then config is applied and the change broadcast, so anything reacting to
        // the broadcast reads the new rules.
        NotifSettingsStore.saveSettings(EditNotifFwdSettingsActivity.this, fwdNotifSettings);
        AppConfigUtil.applyAppConfig(this);
        BroadcastUtils.sendBroadcast(this, "com.syvotec.wozhuan3.SYSNOTIF_RULE_CHANGED");
        Toast.makeText(getApplicationContext(), R.string.toast_save_ok_notif, Toast.LENGTH_SHORT).show();
        // The screen closes only when PermissionGuard runs the callback. It receives the switch
        // state.
        PermissionGuard.confirmAndRun(this, cbSwitch.isChecked(), R.string.dialog_title_permission_setting_title, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar_header_view;
    }
}
