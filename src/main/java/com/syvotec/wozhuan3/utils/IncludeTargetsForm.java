/*
 * Drives a form of forwarding-target channels named sms, web, net, wx, email, bark, qywx, dingding
 * and feishu. Each channel has a checkbox, and all but web also have a panel and a targets field.
 * bindViews must run first: it finds every view under one parent, wires the listeners, then hides
 * channels by app channel. loadFromBean pushes a bean into the views, validateInputs checks the
 * checked channels, and buildTargetsBean reads the views back into a new bean. Because setChecked
 * fires the listeners, loading a bean can show or hide panels, show hints or dialogs, and uncheck
 * boxes.
 */
package com.syvotec.wozhuan3.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.ui.account.EditRegisterActivity;
import com.syvotec.wozhuan3.ui.rule.ChooseNetNumbersActivity;
import com.syvotec.wozhuan3.ui.rule.EditFwdByNetActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.text.StringUtils;

public class IncludeTargetsForm {

    private CheckBox smsCheckBox;
    private RelativeLayout smsPanel;
    /**
     * A TextView rather than an EditText, so its text is set in code (loadFromBean or a caller
     * using getSmsTargetsView) rather than typed.
     */
    private TextView smsTargetsView;
    /**
     * Bound to R.id.accountLink; a click opens AppUtils.openBarkHelp.
     */
    private TextView accountLinkView;
    /**
     * Bound to R.id.dingdingHelp; a click opens AppUtils.openDingTalkHelp.
     */
    private TextView helpTextView;


    private CheckBox netCheckBox;
    private RelativeLayout netPanel;
    private TextView netNumbersView;
    private TextView fwdByNetView;
    private EditText netTargetsEdit;
    /**
     * The web channel has only this checkbox, with no panel or targets field. Checking it requires
     * registration.
     */
    private CheckBox webCheckBox;

    private CheckBox wxCheckBox;
    private RelativeLayout wxPanel;
    private EditText wxTargetsEdit;
    private CheckBox emailCheckBox;
    private RelativeLayout emailPanel;
    private EditText emailTargetsEdit;

    private CheckBox barkCheckBox;
    private RelativeLayout barkPanel;
    private EditText barkTargetsEdit;
    /**
     * Shown and hidden together with barkPanel. A click shows the bark description dialog.
     */
    private ImageView barkIcon;
    private CheckBox dingdingCheckBox;
    private RelativeLayout dingdingPanel;
    private EditText dingdingTargetsEdit;
    private CheckBox feishuCheckBox;
    private RelativeLayout feishuPanel;
    private EditText feishuTargetsEdit;
    private CheckBox qywxCheckBox;
    private RelativeLayout qywxPanel;
    /**
     * Bound to R.id.settingsLink; a click opens AppUtils.openHelpLink.
     */
    private TextView settingsLinkView;
    private TextView qywxHelpText;
    private EditText qywxTargetsEdit;

    /**
     * Delegates to checkRegisteredOrPrompt, so a false result means the registration dialog has
     * already been shown.
     */
    private static boolean isRegistered(final Activity activity) {
        return checkRegisteredOrPrompt(activity);
    }

    /**
     * Returns false as soon as the dialog is shown and does not wait for the user's answer. The
     * caller must undo the action itself, as the web listener does by unchecking.
     */
    private static boolean checkRegisteredOrPrompt(final Activity activity) {
        if (!ServiceHolder.isRegistered(activity, true)) {
            DialogUtils.showDialog(activity, R.string.title_promote, R.string.notice_need_register, new DialogUtils.DialogCallback() {
                @Override
                public void onResult(int i) {
                    // Only result 0 opens EditRegisterActivity; any other result just closes the
                    // dialog.
                    if (i == 0) {
                        Intent intent = new Intent(activity, EditRegisterActivity.class);
                        activity.startActivity(intent);
                    }
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Returns null, not an empty list, when the trimmed text is empty, so callers must null-check.
     */
    public static ArrayList splitWords(TextView targets) {
        String origins = targets.getText().toString().trim();
        if (origins.length() == 0) {
            return null;
        }
        // The split is on single spaces, so repeated spaces give empty words: "a  b" yields ["a",
        // "", "b"].
        List words = Arrays.asList(origins.split(" "));
        ArrayList strings = new ArrayList();
        // Copying into a new ArrayList gives a growable list; the list from Arrays.asList has a
        // fixed size.
        strings.addAll(words);
        return strings;
    }

    /**
     * Most listeners just mirror the checkbox onto its panel's visibility. The web, qywx, dingding
     * and feishu listeners can reject the check and uncheck their own box.
     */
    private void bindListeners(final Activity activity) {
        smsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    smsPanel.setVisibility(View.VISIBLE);
                } else {
                    smsPanel.setVisibility(View.GONE);
                }
            }
        });

        webCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 未注册时取消勾选
                if (isChecked && !isRegistered(activity)) {
                    // Unchecking re-enters this listener with isChecked false, which does nothing,
                    // so there is no loop.
                    webCheckBox.setChecked(false);
                }
            }
        });

        netCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    netPanel.setVisibility(View.VISIBLE);
                } else {
                    netPanel.setVisibility(View.GONE);
                }
            }
        });

        wxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wxPanel.setVisibility(View.VISIBLE);
                } else {
                    wxPanel.setVisibility(View.GONE);
                }
            }
        });

        emailCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    emailPanel.setVisibility(View.VISIBLE);
                } else {
                    emailPanel.setVisibility(View.GONE);
                }
            }
        });

        // Opens ChooseNetNumbersActivity with "singleSelectionMode" set to false. Its result is
        // delivered to the host activity's onActivityResult under request code 2028, not to this
        // class.
        netNumbersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChooseNetNumbersActivity.class);
                intent.putExtra("singleSelectionMode", false);
                activity.startActivityForResult(intent, 2028);
            }
        });

        fwdByNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, EditFwdByNetActivity.class);
                activity.startActivity(intent);

            }
        });

        barkCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The bark info icon follows the panel, so it is visible only while bark is
                // checked.
                if (isChecked) {
                    barkPanel.setVisibility(View.VISIBLE);
                    barkIcon.setVisibility(View.VISIBLE);
                } else {
                    barkPanel.setVisibility(View.GONE);
                    barkIcon.setVisibility(View.GONE);
                }
            }
        });


        barkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback ignores the result; the dialog is informational only.
                DialogUtils.showDialog(activity, R.string.title_promote, R.string.label_bark_desc, new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int i) {
                    }
                });
            }
        });

        accountLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openBarkHelp(activity);
            }
        });

        qywxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The hint is shown before the app-channel check, so it can appear even when
                    // the box is then unchecked.
                    if (!AppUtils.isFwdTargetHinted(activity, "qywx")) {
                        AppUtils.showFwdTargetHint(activity, "qywx");
                    }
                    // When the app channel fails this check, the box cannot stay checked. The user
                    // gets an update prompt, and the panel is hidden.
                    if (AppUtils.isAppChannelContains(activity)) {
                        qywxPanel.setVisibility(View.VISIBLE);
                    } else {
                        UpdatePrompt.promptUpdateWithDesc(activity, R.string.title_message_need_update_part);
                        // Unchecking re-enters this listener through the else branch, which hides
                        // the panel again, so the next line only repeats that.
                        qywxCheckBox.setChecked(false);
                        qywxPanel.setVisibility(View.GONE);
                    }
                } else {
                    // isChecked is always false in this branch, so this line always hides the
                    // panel.
                    qywxPanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            }
        });

        // Same flow as the qywx listener, using the "dingding" hint key and dingdingPanel.
        dingdingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!AppUtils.isFwdTargetHinted(activity, "dingding")) {
                        AppUtils.showFwdTargetHint(activity, "dingding");
                    }
                    if (AppUtils.isAppChannelContains(activity)) {
                        dingdingPanel.setVisibility(View.VISIBLE);
                    } else {
                        UpdatePrompt.promptUpdateWithDesc(activity, R.string.title_message_need_update_part);
                        dingdingCheckBox.setChecked(false);
                        dingdingPanel.setVisibility(View.GONE);
                    }
                } else {
                    dingdingPanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            }
        });

        // Same flow as the qywx listener, using the "feishu" hint key and feishuPanel.
        feishuCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!AppUtils.isFwdTargetHinted(activity, "feishu")) {
                        AppUtils.showFwdTargetHint(activity, "feishu");
                    }
                    if (AppUtils.isAppChannelContains(activity)) {
                        feishuPanel.setVisibility(View.VISIBLE);
                    } else {
                        UpdatePrompt.promptUpdateWithDesc(activity, R.string.title_message_need_update_part);
                        feishuCheckBox.setChecked(false);
                        feishuPanel.setVisibility(View.GONE);
                    }
                } else {
                    feishuPanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            }
        });
        qywxHelpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openWorkWeixinHelp(activity);
            }
        });

        helpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openDingTalkHelp(activity);
            }
        });

        settingsLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openHelpLink(activity);
            }
        });
    }


    /**
     * Only the visibility of checkboxes changes here. Their panels and checked state are left
     * alone, so a hidden box can still hold a loaded checked value.
     */
    private void applyPermissionVisibility(final Activity activity) {
        if (AppUtils.isAppChannelPrefixed(activity)) {
            // These VISIBLE settings can be undone by hideLegacyChannels, which bindViews runs
            // right after this method.
            wxCheckBox.setVisibility(View.VISIBLE);
            netCheckBox.setVisibility(View.VISIBLE);
        } else {
            dingdingCheckBox.setVisibility(View.GONE);
            feishuCheckBox.setVisibility(View.GONE);
            qywxCheckBox.setVisibility(View.GONE);
        }
    }

    private static void placeholderInit(Activity activity) {
        // 占位方法，什么都不做
    }

    private void hideLegacyChannels(final Activity activity) {
        // On a custom channel, only sms, qywx, dingding and feishu remain possibly visible,
        // because dingding, feishu and qywx may already have been hidden above.
        if (AppUtils.isCustomChannel(activity)) {
            netCheckBox.setVisibility(View.GONE);
            webCheckBox.setVisibility(View.GONE);
            emailCheckBox.setVisibility(View.GONE);
            wxCheckBox.setVisibility(View.GONE);
            barkCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Requires bindViews first. Each setChecked runs its listener only when the checked state
     * actually changes, so panel visibility for an unchanged box stays as the layout set it. A
     * bean with web checked on an unregistered device shows the registration dialog and leaves web
     * unchecked.
     */
    public void loadFromBean(IncludeTargetsBean includeTargetsBean) {
        smsCheckBox.setChecked(includeTargetsBean.isFwdToSMS());
        smsTargetsView.setText(includeTargetsBean.getFwdToSMSTargets());
        webCheckBox.setChecked(includeTargetsBean.isFwdToWeb());
        wxCheckBox.setChecked(includeTargetsBean.isFwdToWx());
        wxTargetsEdit.setText(includeTargetsBean.getFwdToWxTargets());
        netCheckBox.setChecked(includeTargetsBean.isFwdToNet());
        netTargetsEdit.setText(includeTargetsBean.getFwdToNetTargets());
        emailCheckBox.setChecked(includeTargetsBean.isFwdToEmail());
        emailTargetsEdit.setText(includeTargetsBean.getFwdToEmailTargets());
        barkCheckBox.setChecked(includeTargetsBean.isFwdToBark());
        barkTargetsEdit.setText(includeTargetsBean.getFwdToBarkTargets());
        qywxCheckBox.setChecked(includeTargetsBean.isFwdToQywx());
        qywxTargetsEdit.setText(includeTargetsBean.getFwdToQywxTargets());
        dingdingCheckBox.setChecked(includeTargetsBean.isFwdToDingding());
        dingdingTargetsEdit.setText(includeTargetsBean.getFwdToDingdingTargets());
        feishuCheckBox.setChecked(includeTargetsBean.isFwdToFeishu());
        feishuTargetsEdit.setText(includeTargetsBean.getFwdToFeishuTargets());
    }

    public TextView getSmsTargetsView() {
        return smsTargetsView;
    }

    public EditText getNetTargetsEdit() {
        return netTargetsEdit;
    }

    public EditText getWxTargetsEdit() {
        return wxTargetsEdit;
    }

    /**
     * Does no validation, so call validateInputs first. Targets text is stored trimmed even for
     * unchecked channels, and hidden checkboxes still contribute their checked state.
     */
    public IncludeTargetsBean buildTargetsBean() {
        IncludeTargetsBean includeTargetsBean = new IncludeTargetsBean();
        includeTargetsBean.setFwdToSMS(smsCheckBox.isChecked());
        includeTargetsBean.setFwdToSMSTargets(smsTargetsView.getText().toString().trim());
        includeTargetsBean.setFwdToWeb(webCheckBox.isChecked());
        includeTargetsBean.setFwdToWx(wxCheckBox.isChecked());
        includeTargetsBean.setFwdToWxTargets(wxTargetsEdit.getText().toString().trim());
        includeTargetsBean.setFwdToNet(netCheckBox.isChecked());
        includeTargetsBean.setFwdToNetTargets(netTargetsEdit.getText().toString().trim());
        includeTargetsBean.setFwdToEmail(emailCheckBox.isChecked());
        includeTargetsBean.setFwdToEmailTargets(emailTargetsEdit.getText().toString().trim());
        includeTargetsBean.setFwdToBark(barkCheckBox.isChecked());
        includeTargetsBean.setFwdToBarkTargets(barkTargetsEdit.getText().toString().trim());

        includeTargetsBean.setFwdToQywx(qywxCheckBox.isChecked());
        includeTargetsBean.setFwdToQywxTargets(qywxTargetsEdit.getText().toString().trim());
        includeTargetsBean.setFwdToDingding(dingdingCheckBox.isChecked());
        includeTargetsBean.setFwdToDingdingTargets(dingdingTargetsEdit.getText().toString().trim());
        includeTargetsBean.setFwdToFeishu(feishuCheckBox.isChecked());
        includeTargetsBean.setFwdToFeishuTargets(feishuTargetsEdit.getText().toString().trim());
        return includeTargetsBean;

    }

    public void bindViews(final Activity activity, int parentViewId) {
        // Every child lookup goes through this parent view, so parentViewId must exist in the
        // activity's current layout; otherwise view is null and the next line throws.
        View view = activity.findViewById(parentViewId);
        smsCheckBox = view.findViewById(R.id.smsCheckBox);
        smsPanel = view.findViewById(R.id.smsPanel);
        netCheckBox = view.findViewById(R.id.netCheckBox);
        webCheckBox = view.findViewById(R.id.webCheckBox);
        netPanel = view.findViewById(R.id.netPanel);
        wxCheckBox = view.findViewById(R.id.wxCheckBox);
        wxPanel = view.findViewById(R.id.wxPanel);
        emailCheckBox = view.findViewById(R.id.emailCheckBox);
        emailPanel = view.findViewById(R.id.emailPanel);
        smsTargetsView = view.findViewById(R.id.smsTargets);
        netTargetsEdit = view.findViewById(R.id.netTargets);
        wxTargetsEdit = view.findViewById(R.id.wxTargets);
        emailTargetsEdit = view.findViewById(R.id.emailTargets);
        netNumbersView = view.findViewById(R.id.netNumbers);
        fwdByNetView = view.findViewById(R.id.fwdByNet);
        barkCheckBox = view.findViewById(R.id.barkCheckBox);
        barkIcon = view.findViewById(R.id.barkIcon);
        barkTargetsEdit = view.findViewById(R.id.barkTargets);
        accountLinkView = view.findViewById(R.id.accountLink);
        barkPanel = view.findViewById(R.id.barkPanel);

        qywxCheckBox = view.findViewById(R.id.qywxCheckBox);
        qywxPanel = view.findViewById(R.id.qywxPanel);
        qywxTargetsEdit = view.findViewById(R.id.qywxTargets);
        qywxHelpText = view.findViewById(R.id.qywxHelp);

        dingdingCheckBox = view.findViewById(R.id.dingdingCheckBox);
        dingdingPanel = view.findViewById(R.id.dingdingPanel);
        dingdingTargetsEdit = view.findViewById(R.id.dingdingTargets);
        helpTextView = view.findViewById(R.id.dingdingHelp);

        feishuCheckBox = view.findViewById(R.id.feishuCheckBox);
        feishuPanel = view.findViewById(R.id.feishuPanel);
        feishuTargetsEdit = view.findViewById(R.id.feishuTargets);
        settingsLinkView = view.findViewById(R.id.settingsLink);

        // Listeners are bound before the visibility passes, and hideLegacyChannels runs after
        // applyPermissionVisibility so that its GONE settings win.
        bindListeners(activity);
        applyPermissionVisibility(activity);
        hideLegacyChannels(activity);
        placeholderInit(activity);
    }


    /**
     * 校验发送目标
     * 只要至少有一个复选框勾选，且对于勾选的类型字符串非空且符合规则，即返回 true.
     */
    public boolean validateInputs() {
        // 如果复选框都未勾选，则直接返回 false；
        if (!(smsCheckBox.isChecked() || webCheckBox.isChecked() || netCheckBox.isChecked()
                || wxCheckBox.isChecked() || emailCheckBox.isChecked() || barkCheckBox.isChecked()
                || qywxCheckBox.isChecked() || dingdingCheckBox.isChecked() || feishuCheckBox.isChecked())) {
            // Web has no targets field, so web checked alone passes every later check and the
            // method returns true.
            return false;
        }

        // For sms, wx, net and email, only non-blank text is required; the format is not checked.
        if (smsCheckBox.isChecked() && StringUtils.isBlank(smsTargetsView.getText().toString())) {
            return false;
        }
        if (wxCheckBox.isChecked() && StringUtils.isBlank(wxTargetsEdit.getText().toString())) {
            return false;
        }
        if (netCheckBox.isChecked() && StringUtils.isBlank(netTargetsEdit.getText().toString())) {
            return false;
        }
        if (emailCheckBox.isChecked() && StringUtils.isBlank(emailTargetsEdit.getText().toString())) {
            return false;
        }
        if (dingdingCheckBox.isChecked() &&
                dingdingTargetsEdit.getText().toString().trim().length() == 0) {
            return false;
        }
        // dingding的校验规则
        if (dingdingCheckBox.isChecked()) {
            String dingdingTargets = dingdingTargetsEdit.getText().toString().trim();
            // dingdingCheckBox 为 true，检查经过清洗后的 dingdingTargets 字符串是否符合规则或是否存在空格。
            if (!dingdingTargets.contains(" ")) {
                // 如果 dingdingTargets 字符串中不存在空格，那么将对整个字符串进行校验，以确保它符合规则。
                if (!TextUtils2.isHttpUrl(dingdingTargetsEdit.getText().toString().trim())) {
                    return false;
                }
            } else {
                // 如果 dingdingTargets 字符串中包含一个或多个空格，那么它将被空格分隔成一个子字符串列表，并将对每个子字符串进行校验，以确保它们都符合规则。
                String[] dingdingTargetsArray = dingdingTargets.split("\\s+");
                for (String item : dingdingTargetsArray) {
                    if (!TextUtils2.isHttpUrl(item)) {
                        return false;
                    }
                }
            }
        }

        if (qywxCheckBox.isChecked() &&
                qywxTargetsEdit.getText().toString().trim().length() == 0) {
            return false;
        }
        // qywx 的校验规则
        if (qywxCheckBox.isChecked()) {
            // Same rule as dingding: reject when empty, otherwise split on whitespace when a space
            // is present and validate each item with isHttpUrl.
            String qywxTargets = qywxTargetsEdit.getText().toString().trim();
            // qywxCheckBox 为 true，检查经过清洗后的 qywxTargets 字符串是否符合规则或是否存在空格。
            if (!qywxTargets.contains(" ")) {
                // 如果 qywxTargets 字符串中不存在空格，那么将对整个字符串进行校验，以确保它符合规则。
                if (!TextUtils2.isHttpUrl(qywxTargetsEdit.getText().toString().trim())) {
                    return false;
                }
            } else {
                // 如果 qywxTargets 字符串中包含一个或多个空格，那么它将被空格分隔成一个子字符串列表，并将对每个子字符串进行校验，以确保它们都符合规则。
                String[] qywxTargetsArray = qywxTargets.split("\\s+");
                for (String item : qywxTargetsArray) {
                    if (!TextUtils2.isHttpUrl(item)) {
                        return false;
                    }
                }
            }
        }

        if (feishuCheckBox.isChecked() &&
                feishuTargetsEdit.getText().toString().trim().length() == 0) {
            return false;
        }
        // feishu 的校验规则
        if (feishuCheckBox.isChecked()) {
            String feishuTargets = feishuTargetsEdit.getText().toString().trim();
            // feishuCheckBox 为 true，检查经过清洗后的 feishuTargets 字符串是否符合规则或是否存在空格。
            if (!feishuTargets.contains(" ")) {
                // 如果 feishuTargets 字符串中不存在空格，那么将对整个字符串进行校验，以确保它符合规则。
                if (!TextUtils2.isHttpUrl(feishuTargetsEdit.getText().toString().trim())) {
                    return false;
                }
            } else {
                // 如果 feishuTargets 字符串中包含一个或多个空格，那么它将被空格分隔成一个子字符串列表，并将对每个子字符串进行校验，以确保它们都符合规则。
                String[] feishuTargetsArray = feishuTargets.split("\\s+");
                for (String item : feishuTargetsArray) {
                    if (!TextUtils2.isHttpUrl(item)) {
                        return false;
                    }
                }
            }
        }

        // bark 的校验规则
        if (barkCheckBox.isChecked()) {
            // Unlike the hook channels, bark has no separate blank check, so an empty field passes
            // only if isBarkLink("") returns true.
            String barkTargets = barkTargetsEdit.getText().toString().trim();
            // barkCheckBox 为 true，检查经过清洗后的 barkTargets 字符串是否符合规则或是否存在分隔符。
            if (!barkTargets.contains("@@")) {
                // 如果 barkTargets 字符串中不存在分隔符，那么将对整个字符串进行校验，以确保它符合规则。
                if (!TextUtils2.isBarkLink(barkTargets)) {
                    return false;
                }
            } else {
                // 如果 barkTargets 字符串中包含一个或多个分隔符，那么它将被分隔符分隔成一个子字符串列表，并将对每个子字符串进行校验，以确保它们都符合规则。
                String[] barkTargetsArray = barkTargets.split("@@");
                for (String item : barkTargetsArray) {
                    if (!TextUtils2.isBarkLink(item)) {
                        return false;
                    }
                }
            }
        }
        // Reached only when every checked channel passed. The first failure returns false without
        // telling which channel failed, and hidden but checked channels are still checked.
        return true;
    }





}
