/*
 * Edits one forwarding rule. onCreate fills the checkboxes, text fields and sections from the
 * Intent extras of a stored rule, or from empty defaults when no extras arrive, and the
 * @OnCheckedChanged handlers then show or hide each section as its checkbox changes. The onChoose*
 * and onEdit* methods start sub-screens with fixed request codes, and onActivityResult writes what
 * they return into the text fields and into the JSON-string fields, which are the only copy of
 * time ranges, replace rules, templates and content settings held here. onSaveRule, or the prompt
 * shown on leaving, runs validateAndSaveRule, which checks the inputs in a fixed order, stops at
 * the first problem with a toast, and then either inserts a new Rule or updates the stored one
 * through RuleDao, with applyRuleOptions copying the shared options in both cases. ruleMd5 decides
 * between insert and update, and saveConfirmed decides whether leaving asks to save first.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.domain.TimeRange;
import com.brirodor.base.ui.ChooseContactsGroupActivity;
import com.brirodor.base.ui.EditTimeRangeActivity;
import com.brirodor.base.utils.ContactNameResolver;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.PermissionResultListener;
import com.brirodor.base.utils.PermissionUtils;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.RuleDao;
import com.syvotec.wozhuan3.domain.CustomTemplateRule;
import com.syvotec.wozhuan3.domain.FwdContentSettingsRule;
import com.syvotec.wozhuan3.domain.ReplaceRule;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.ui.account.EditRegisterActivity;
import com.syvotec.wozhuan3.ui.email.EditEmailActivity;
import com.syvotec.wozhuan3.ui.misc.EditHelpActivity;
import com.syvotec.wozhuan3.ui.misc.EditSimCardInfoActivity;
import com.syvotec.wozhuan3.ui.misc.EditWebActivity;
import com.syvotec.wozhuan3.ui.wx.ChooseWxNumbersActivity;
import com.syvotec.wozhuan3.ui.wx.EditFwdWxActivity;
import com.syvotec.wozhuan3.utils.ActivityHelper;
import com.syvotec.wozhuan3.utils.AppConfigUtil;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.BroadcastUtils;
import com.syvotec.wozhuan3.utils.DateUtils;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.EmailAddressUtils;
import com.syvotec.wozhuan3.utils.EmailForwarder;
import com.syvotec.wozhuan3.utils.FwdByNetPushUtils;
import com.syvotec.wozhuan3.utils.JsonListCodec;
import com.syvotec.wozhuan3.utils.LicenseUtils;
import com.syvotec.wozhuan3.utils.PermissionGuard;
import com.syvotec.wozhuan3.utils.ServiceHolder;
import com.syvotec.wozhuan3.utils.SimCardUtils;
import com.syvotec.wozhuan3.utils.SmsForwarder2;
import com.syvotec.wozhuan3.utils.UpdatePrompt;
import com.syvotec.wozhuan3.utils.WebForwarder;
import com.syvotec.wozhuan3.utils.WxForwardHelper;

import app.text.CollectionUtils;
import app.config.AppLog;
import app.config.ServerUrls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加转发规则界面
 */
public class EditRuleActivity extends BaseSubActivity {
    /**
     * Key of the stored rule, taken from the "ruleMD5" extra. It stays null when the screen opens
     * without extras or without that key, and validateAndSaveRule then takes the insert path with
     * its one-rule limit for unlicensed users; otherwise that method loads and updates the rule
     * with this key. It is also passed to the WeChat and net number limit checks together with the
     * chosen numbers.
     */
    String ruleMd5;
    /**
     * Creation time from the "ruleCreateTime" extra, 0 when the extra is missing. New rules take
     * their creation time from System.currentTimeMillis() in validateAndSaveRule, and the update
     * path leaves the stored rule's creation time as it is.
     */
    long createTime;
    /**
     * Rule kind, defaulting to ServerUrls.flagCounter and replaced by the "ruleType" extra when
     * extras exist. It picks the label at the start of the default description, the sender and
     * content inputs that updateFieldVisibilityByType shows, and the inputs validateAndSaveRule
     * demands: flagCounter needs a sender, flagFirst needs content, and flagSecond needs both. It
     * is written into new rules only; the update path keeps the stored type.
     */
    int ruleType = ServerUrls.flagCounter;

    /**
     * Space-separated numbers to skip. onChooseExcludeNumbers splits this text with
     * parseNumberList for the editor, and request 117 writes the edited list back joined by single
     * spaces. It is saved trimmed, and only while cbExcludeNumbers is checked.
     */
    @BindView(R.id.et_exclude_numbers)
    TextView etExcludeNumbers;

    @BindView(R.id.et_exclude_keywords)
    EditText etExcludeKeywords;

    /**
     * Name of the SIM used to send forwarded SMS, filled from the "ruleSimCard" extra or from the
     * key picked in onChooseSimCard. It is saved trimmed as the rule's SIM card while
     * cbFwdBySimCard is checked.
     */
    @BindView(R.id.et_rule_fwd_by_sim_card)
    EditText etFwdBySimCard;

    /**
     * Display text for the SIM slot the rule applies to, built from the slot number and SIM name.
     * The value actually saved is the slot index kept in etApplySimCardRealValue, not this text.
     */
    @BindView(R.id.et_apply_sim_card)
    EditText etApplySimCard;

    /**
     * Slot index as text, filled from the extra in onCreate or from SimCardUtils.getSimSlotIndex
     * in the chooser dialog. validateAndSaveRule refuses apply-SIM rules whose index here doesn't
     * parse as an integer, so an empty field blocks the save until a slot is picked.
     */
    @BindView(R.id.et_apply_sim_card_realValue)
    EditText etApplySimCardRealValue;


    @BindView(R.id.cb_fwd_by_sms)
    CheckBox cbFwdBySms;

    @BindView(R.id.cb_fwd_by_bark)
    CheckBox cbFwdByBark;

    @BindView(R.id.cb_fwd_by_net)
    CheckBox cbFwdByNet;

    @BindView(R.id.rl_fwd_wx)
    RelativeLayout llFwdWx;

    @BindView(R.id.rl_fwd_by_bark)
    RelativeLayout llFwdByBark;

    @BindView(R.id.iv_what_is_bark)
    ImageView ivWhatIsBark;

    @BindView(R.id.iv_what_is_net)
    ImageView ivWhatIsNet;

    @BindView(R.id.rl_fwd_net)
    RelativeLayout llFwdNet;

    @BindView(R.id.cb_time_range)
    CheckBox cbTimeRange;

    @BindView(R.id.cb_replace_rule)
    CheckBox cbReplaceRule;

    @BindView(R.id.cb_replace_rule_dynamic)
    CheckBox cbReplaceRuleDynamic;

    @BindView(R.id.cb_only_fwd_unread)
    CheckBox cbOnlyFwdUnRead;

    @BindView(R.id.cb_only_fwd_prefix_length)
    CheckBox cbOnlyFwdPrefixLength;

    @BindView(R.id.et_only_fwd_prefix_length)
    EditText etOnlyFwdPrefixLength;

    @BindView(R.id.tv_only_fwd_prefix_length_desc)
    TextView tvOnlyFwdPrefixLengthDesc;

    @BindView(R.id.cb_only_fwd_suffix_length)
    CheckBox cbOnlyFwdSuffixLength;

    @BindView(R.id.et_only_fwd_suffix_length)
    EditText etOnlyFwdSuffixLength;

    @BindView(R.id.tv_only_fwd_suffix_length_desc)
    TextView tvOnlyFwdSuffixLengthDesc;

    @BindView(R.id.rl_only_fwd_prefix_length)
    RelativeLayout rlOnlyFwdPrefixLength;

    @BindView(R.id.rl_only_fwd_suffix_length)
    RelativeLayout rlOnlyFwdSuffixLength;

    /**
     * JSON as returned by the time-range, replace-rule and dynamic replace-rule editors (request
     * codes 120, 123 and 126) or loaded from the extras. Each is passed back to its editor so
     * edits start from the current list, and applyRuleOptions saves each one only while its
     * checkbox is checked, writing null otherwise.
     */
    private String timeRangeJsonString;
    private String replaceRuleJsonString;
    private String replaceRuleDynamicJsonString;

    @BindView(R.id.rl_exclude_numbers)
    LinearLayout llExcludeNumbers;

    @BindView(R.id.ll_replace_rule)
    LinearLayout llReplaceRule;

    @BindView(R.id.ll_replace_rule_dynamic)
    LinearLayout llReplaceRuleDynamic;

    @BindView(R.id.ll_rule_in_contact_group)
    LinearLayout llEtRuleOnlyInContactGroup;

    @BindView(R.id.rl_fwd_by_sim_card)
    RelativeLayout rlFwdBySimCard;

    @BindView(R.id.rl_apply_sim_card)
    RelativeLayout rlApplySimCard;

    @BindView(R.id.rl_fwdto_web)
    RelativeLayout rlFwdToWeb;

    @BindView(R.id.rl_to_email_addresses)
    RelativeLayout llToEmailAddresses;

    @BindView(R.id.rl_to_telegram)
    RelativeLayout llToTelegram;

    @BindView(R.id.rl_to_feishu)
    RelativeLayout llToFeishu;

    @BindView(R.id.rl_to_qywx)
    RelativeLayout llToQywx;

    @BindView(R.id.rl_to_dingding)
    RelativeLayout llToDingding;

    @BindView(R.id.rl_to)
    RelativeLayout llTo;

    @BindView(R.id.rl_from)
    LinearLayout llFrom;

    @BindView(R.id.tv_rule_from)
    TextView tvRuleFrom;

    @BindView(R.id.et_rule_from)
    TextView etRuleFrom;

    @BindView(R.id.sp_from_number_match)
    Spinner spFromNumberMatch;

    @BindView(R.id.sp_from_content_match)
    Spinner spFromContentMatch;

    @BindView(R.id.tv_from_desc)
    TextView tvFromDesc;

    @BindView(R.id.tv_exclude_numbers_desc)
    TextView tvExcludeNumbersDesc;

    @BindView(R.id.tv_exclude_keywords_desc)
    TextView tvExcludeKeywordsDesc;

    @BindView(R.id.ll_time_range)
    LinearLayout llTimeRange;

    @BindView(R.id.ll_rule_fwd_unread_time_limit)
    LinearLayout llEtRuleFwdUnRead;

    @BindView(R.id.tv_rule_from_content)
    TextView tvRuleFromContent;

    @BindView(R.id.et_rule_from_content)
    EditText etRuleFromContent;


    @BindView(R.id.cb_from_content_case_option)
    CheckBox cbFromContentCaseOption;

    @BindView(R.id.cb_from_content_delimspecial)
    CheckBox cbFromContentDelimSpecial;

    @BindView(R.id.rl_from_content)
    RelativeLayout llFromContent;

    @BindView(R.id.tv_time_range_desc)
    TextView tvTimeRangeDesc;

    @BindView(R.id.tv_replace_rule_desc)
    TextView tvReplaceRuleDesc;

    @BindView(R.id.tv_replace_rule_dynamic_desc)
    TextView tvReplaceRuleDynamicDesc;

    @BindView(R.id.tv_check_unfwd_history_desc)
    TextView tvCheckUnFwdHistoryDesc;

    /**
     * Space-separated SMS recipients. Request 118 refuses to write more than one recipient when no
     * license is held, and the text is saved as the rule's target.
     */
    @BindView(R.id.et_rule_to)
    TextView etRuleTo;

    /**
     * Bark targets, separated by "@@" rather than spaces; each piece must pass
     * TextUtils2.isBarkLink when saving.
     */
    @BindView(R.id.et_rule_to_bark)
    EditText etRuleToBark;

    /**
     * Email targets, checked on save as a whole by EmailAddressUtils.isValidAddressList after
     * trimming.
     */
    @BindView(R.id.et_rule_to_email_addresses)
    TextView etRuleToEmailAddresses;

    /**
     * DingTalk webhook URLs; several are separated by whitespace and each must be an http URL for
     * the save to go ahead.
     */
    @BindView(R.id.et_rule_to_dingding)
    EditText etRuleToDingding;

    @BindView(R.id.et_rule_to_telegram)
    TextView etRuleToTelegram;

    @BindView(R.id.et_rule_to_feishu)
    EditText etRuleToFeishu;

    @BindView(R.id.et_rule_to_qywx)
    EditText etRuleToQywx;

    @BindView(R.id.rl_fwdto_webhook)
    RelativeLayout rlFwdToWebhook;

    @BindView(R.id.rl_fwdto_slack)
    RelativeLayout rlFwdtoSlack;

    @BindView(R.id.et_rule_to_webhook)
    EditText etRuleWebhookUrl;

    @BindView(R.id.et_rule_to_slack)
    EditText etRuleToSlack;

    /**
     * Holds the rule description: the default label from onCreate, the "ruleDesc" extra, or a name
     * typed in onEditRuleDesc. validateAndSaveRule reads its trimmed text as the rule's
     * description and refuses an empty one.
     */
    @BindView(R.id.tv_rule_desc)
    TextView tvRuleDesc;

    @BindView(R.id.cb_read_after_fwd)
    CheckBox cbReadAfterFwd;

    @BindView(R.id.cb_delete_origin)
    CheckBox cbDeleteOrigin;

    @BindView(R.id.cb_disable_when_roaming)
    CheckBox cbDisableWhenRoaming;

    @BindView(R.id.cb_fwd_to_email_addresses)
    CheckBox cbFwdToEmailAddresses;

    @BindView(R.id.cb_fwd_to_dingding)
    CheckBox cbFwdToDingding;

    @BindView(R.id.cb_fwd_to_feishu)
    CheckBox cbFwdToFeishu;

    @BindView(R.id.cb_fwd_content_settings)
    CheckBox cbFwdContentSettings;

    @BindView(R.id.cb_fwd_to_qywx)
    CheckBox cbFwdToQywx;

    @BindView(R.id.cb_fwd_to_slack)
    CheckBox cbFwdToSlack;

    @BindView(R.id.cb_fwd_to_telegram)
    CheckBox cbFwdToTelegram;

    @BindView(R.id.cb_fwd_to_web)
    CheckBox cbFwdToWeb;

    @BindView(R.id.cb_fwd_to_webhook)
    CheckBox cbFwdToWebhook;

    @BindView(R.id.cb_fwd_wx)
    CheckBox cbFwdWx;



    @BindView(R.id.cb_include_sim_card_info)
    CheckBox cbIncludeSimCardInfo;

    @BindView(R.id.cb_custom_template)
    CheckBox cbCustomTemplate;

    @BindView(R.id.tv_fwd_custom_template)
    TextView tvCustomTemplate;

    @BindView(R.id.ll_fwd_custom_template)
    LinearLayout llCustomTemplate;

    @BindView(R.id.ll_fwd_content_settings)
    LinearLayout llFwdContentSettings;

    @BindView(R.id.ll_ex_sim_info)
    LinearLayout llIncludeSimCardInfo;

    @BindView(R.id.btn_set_custom_web_url)
    TextView btnSetCustomWebUrl;

    @BindView(R.id.tv_fwd_content_settings_content)
    TextView tvFwdContentSettings;

    @BindView(R.id.cb_only_fwd_contacts)
    CheckBox cbOnlyFwdContacts;

    @BindView(R.id.cb_only_fwd_contact_groups)
    CheckBox cbOnlyFwdContactGroups;

    @BindView(R.id.cb_exclude_numbers)
    CheckBox cbExcludeNumbers;

    @BindView(R.id.cb_exclude_keywords)
    CheckBox cbExcludeKeywords;

    @BindView(R.id.cb_apply_sim_card)
    CheckBox cbApplySimCard;

    @BindView(R.id.cb_frd_by_sim_card)
    CheckBox cbFwdBySimCard;

    @BindView(R.id.cb_check_unfwd_history)
    CheckBox cbCheckUnFwdHistory;

    /**
     * Contact group names for display, built by ContactNameResolver from the stored ids in
     * onCreate or from the picker's names in onActivityResult.
     */
    @BindView(R.id.et_rule_in_contact_group)
    EditText etRuleOnlyInContactGroup;

    /**
     * Group ids as loaded from the "groups" extra or as the picker returned them under
     * "selectedIds". This field, not the displayed names, is what both save paths store with
     * setGroups.
     */
    @BindView(R.id.et_rule_in_contact_group2)
    EditText etRuleOnlyInContactGroup2;

    /**
     * Unread time limit text. validateAndSaveRule requires it to parse as a non-zero integer
     * before applyRuleOptions parses it again with Integer.parseInt.
     */
    @BindView(R.id.et_rule_fwd_unread_time_limit)
    EditText etRuleOnlyFwdUnReadTimeLimit;

    /**
     * JSON list of chosen WeChat numbers, written by request 2027 through
     * JsonListCodec.stringListToJson and cleared when the picker returns nothing. The text is
     * saved as the rule's WeChat numbers JSON.
     */
    @BindView(R.id.et_rule_fwd_wx)
    EditText etRuleFwdWx;

    /**
     * JSON list of net receivers, handled like etRuleFwdWx. Both onChooseNet and onChooseNetGroup
     * report through request 2028, so whichever picker returns last replaces the content.
     */
    @BindView(R.id.et_rule_fwd_net)
    EditText etRuleFwdNet;

    /**
     * Set by onSaveRule before validation runs and not cleared afterwards; onBackPressed reads it
     * to decide whether to ask about saving.
     */
    private boolean saveConfirmed;

    /**
     * Shared Gson used by onActivityResult only to test whether a returned template or
     * content-settings string parses to an object; the string itself is what the screen keeps.
     */
    private static Gson gson = new Gson();

    /**
     * Raw JSON of the custom template, loaded from the extra or set by request 153 even when it
     * doesn't parse. applyRuleOptions stores it whatever the checkbox state, and
     * validateAndSaveRule requires it to be non-empty only while cbCustomTemplate is checked.
     */
    private String customTemplateContent;
    /**
     * Raw JSON of the content settings, loaded from the extra or set by request 154. It is stored
     * on every save, and validateAndSaveRule requires it to be non-empty only while
     * cbFwdContentSettings is checked.
     */
    private String fwdContentSettingsJson;

    /**
     * Mirror of cbCheckUnFwdHistory: loaded from the "checkUnFwdHistory" extra and updated by its
     * change handler. When it is true after a successful save,
     * SmsForwarder2.checkUnforwardedForRuleAsync runs for the saved rule.
     */
    private boolean checkUnFwdHistory = false;

    /**
     * Character counts loaded from the extras, 0 by default. validateAndSaveRule replaces a count
     * with its parsed text field only while the matching checkbox is checked, requiring a positive
     * value, and applyRuleOptions writes both counts whether or not their checkboxes are checked.
     */
    int fwdPrefixLength = 0;
    int fwdSuffixLength = 0;

    /**
     * Returns no list. This screen asks for SEND_SMS, READ_PHONE_STATE and READ_CONTACTS when a
     * feature needs them, and onSaveRule checks the permission set from
     * AppUtils.getPermissionsForKeys.
     */
    @Override
    protected String[] getRequiredPermissions() {
        return null;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Routes the base class's finish request through onBackPressed, so leaving this way shows the
     * same save prompt as the back key.
     */
    @Override
    protected void finishWithTransition() {
        onBackPressed();
    }

    /**
     * After the base handling of a grant, starts the app's service through
     * App.startServiceIfAllowed.
     */
    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        App.startServiceIfAllowed(this);
    }

    /**
     * Called from validateAndSaveRule once every check has passed and before the rule is written,
     * with the SMS checkbox state. Only the denied callback acts, by showing a toast; the save
     * goes on after this call and doesn't wait for the answer.
     */
    private void requestSmsPermission(boolean forwardBySms) {
        if (forwardBySms) {
            PermissionUtils.requestPermissionWithCallback(this,
                    Manifest.permission.SEND_SMS, new PermissionResultListener() {
                        @Override
                        public void onGranted() {
                        }

                        @Override
                        public void onDenied(boolean forever) {
                            Context context = getApplicationContext();
                            Toast.makeText(context, R.string.send_sms_denied, Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    /**
     * Returns at once whether ServiceHolder reports a registered user. When not registered it also
     * opens a prompt whose answer 0 starts EditRegisterActivity; the answer can't change the value
     * already returned, so onCheckChangedFwdToWeb unchecks web forwarding whichever button is
     * pressed.
     */
    private boolean checkRegistered() {
        // 网页转发需要注册用户才能使用
        boolean registered = true;
        if (!ServiceHolder.isRegistered(this, true)) {
            registered = false;
            DialogUtils.showConfirmDialog(this, R.string.dialog_title_prompt,
                    R.string.web_fwd_needs_register, new DialogUtils.DialogCallback() {
                        @Override
                        public void onResult(int i) {
                            if (i == 0) {
                                // 打开EditRegisterActivity
                                Intent intent = new Intent(EditRuleActivity.this,
                                        EditRegisterActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
        }
        return registered;
    }

    /**
     * In the Chinese locale, hides the Telegram and Slack checkboxes and shows WeChat and net;
     * other locales change nothing here. onCreate calls this after updateFieldVisibilityByType and
     * before hideUnsupportedChannels, so SMS-only mode can still hide the channels shown here.
     */
    private void updateChannelVisibility() {
        if (AppUtils.isChineseLocale(this)) {
            cbFwdToTelegram.setVisibility(View.GONE);
            cbFwdWx.setVisibility(View.VISIBLE);
            cbFwdByNet.setVisibility(View.VISIBLE);
            cbFwdToSlack.setVisibility(View.GONE);
        } else {
            AppUtils.isEnglishLocale(this);
        }
    }

    /**
     * Turns the space-separated text of a field into the list the number editor receives. Blank
     * text gives null rather than an empty list. Splitting is on one space character, so "123
     * 456" with two spaces yields three entries, the middle one empty.
     */
    private ArrayList parseNumberList(TextView textView) {
        String numbersString = textView.getText().toString().trim();
        if (numbersString.length() == 0) {
            return null;
        }
        String[] numbers = numbersString.split(" ");
        List<String> numberList = Arrays.asList(numbers);
        ArrayList<String> list = new ArrayList<String>();
        list.addAll(numberList);
        return list;
    }

    /**
     * Fills the sender-match spinner; the entry position is the stored match type, read back by
     * validateAndSaveRule with getSelectedItemPosition. Types 1 to 3 select the same position, and
     * any other value, for example 7 or -1, falls back to position 0.
     */
    private void setupFromNumberMatchSpinner(int matchType) {
        List<String> matchList = new ArrayList<>();
        matchList.add(getString(R.string.match_number_equals));
        matchList.add(getString(R.string.match_number_short));
        matchList.add(getString(R.string.match_number_long));
        matchList.add(getString(R.string.match_number_both));
        final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, matchList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFromNumberMatch.setAdapter(spinnerAdapter);
        switch (matchType) {
            case 0:
            default:
                spFromNumberMatch.setSelection(0);
                break;
            case 1:
                spFromNumberMatch.setSelection(1);
                break;
            case 2:
                spFromNumberMatch.setSelection(2);
                break;
            case 3:
                spFromNumberMatch.setSelection(3);
                break;
        }
    }

    /**
     * Two entries, position 0 for the "all" string and 1 for "any"; any type other than 0 or 1
     * selects position 0. The selected position becomes the rule's content match type on save.
     */
    private void setupFromContentMatchSpinner(int matchType) {
        List<String> matchList = new ArrayList<>();
        matchList.add(getString(R.string.match_content_all));
        matchList.add(getString(R.string.match_content_any));
        final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, matchList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFromContentMatch.setAdapter(spinnerAdapter);
        switch (matchType) {
            case 0:
                spFromContentMatch.setSelection(0);
                break;
            case 1:
                spFromContentMatch.setSelection(1);
                break;
            default:
                spFromContentMatch.setSelection(0);
                break;
        }
    }

    @Override
    public void onCreate(Bundle params) {
        setContentView(R.layout.activity_edit_rule);
        ButterKnife.bind(this);
        super.onCreate(params);
        Intent intent = getIntent();
        String ruleFromContent;
        String ruleFrom, ruleTo, excludeNumbers, excludeKeywords;
        String ruleDesc;
        boolean forwardBySimCard, includeSimCardInfo, applySimCard, fromContentCaseInsensitive,
                fromContentDelimSpecial, onlyFwdPrefixLength, onlyFwdSuffixLength;

        String simCard;
        int frontType, rearType;
        String fwdByNetNumberJson;
        String fwdWxNumbers;
        boolean isCustomTemplate;
        String applySimCardSlotIndex;
        boolean isFwdContentSettings;
        boolean onlyFwdUnRead;
        String fwdUnReadTimeLimit;
        boolean deleteOriginSMS, readAfterFwd, disableWhenRoaming, fwdByNet;
        boolean fwdBySMS, fwdToWeb, fwdToWebhook;
        String webhookUrl;
        boolean onlyFwdContacts, onlyFwdContactGroups;
        String groups;
        String emails, dingding, feishu, qywx, slack, bark, telegramTo;
        boolean fwdWx;

        // No extras means a new rule: every channel and option is off, text targets are null or
        // empty, and ruleMd5 stays null, so the first save inserts. applySimCardSlotIndex gets
        // "-1", but it is read only when applySimCard is true, which it isn't in this case.
        if (intent == null || intent.getExtras() == null) {
            dingding = null;
            applySimCardSlotIndex = "-1";
            fwdByNetNumberJson = "";
            fwdWxNumbers = "";
            simCard = "";
            emails = null;
            feishu = null;
            qywx = null;
            slack = null;
            bark = null;
            telegramTo = null;
            webhookUrl = null;
            excludeNumbers = null;
            ruleDesc = null;
            excludeKeywords = null;
            fwdUnReadTimeLimit = null;
            groups = null;
            ruleFrom = null;
            ruleFromContent = null;
            ruleTo = null;
            frontType = 0;
            fwdByNet = false;
            rearType = 0;
            forwardBySimCard = false;
            includeSimCardInfo = false;
            applySimCard = false;
            fromContentCaseInsensitive = false;
            fromContentDelimSpecial = false;
            onlyFwdPrefixLength = false;
            onlyFwdSuffixLength = false;
            readAfterFwd = false;
            deleteOriginSMS = false;
            disableWhenRoaming = false;
            fwdBySMS = false;
            fwdToWeb = false;
            fwdToWebhook = false;
            onlyFwdContacts = false;
            onlyFwdContactGroups = false;
            fwdWx = false;
            isCustomTemplate = false;
            isFwdContentSettings = false;
            onlyFwdUnRead = false;
        } else {
            // The description comes from the Bundle and the rest from the Intent; missing booleans
            // become false, missing ints 0 (ruleType becomes flagCounter), and missing strings
            // null. The JSON strings, the template, the content settings, the length counts and
            // checkUnFwdHistory go straight into fields because the handlers and the save path
            // read them later.
            Bundle bundle = intent.getExtras();
            ruleDesc = bundle.getString("ruleDesc");
            ruleFrom = intent.getStringExtra("ruleFrom");
            ruleFromContent = intent.getStringExtra("ruleFromContent");
            fromContentCaseInsensitive = intent.getBooleanExtra("ruleFromContentCaseInsensitive", false);
            fromContentDelimSpecial = intent.getBooleanExtra("ruleFromContentDelimSpecial", false);
            ruleTo = intent.getStringExtra("ruleTo");
            excludeNumbers = intent.getStringExtra("ruleExcludeNumbers");
            excludeKeywords = intent.getStringExtra("ruleExcludeKeywords");
            onlyFwdPrefixLength = intent.getBooleanExtra("onlyFwdPrefixLength", false);
            onlyFwdSuffixLength = intent.getBooleanExtra("onlyFwdSuffixLength", false);
            fwdPrefixLength = intent.getIntExtra("fwdPrefixLength", 0);
            fwdSuffixLength = intent.getIntExtra("fwdSuffixLength", 0);
            simCard = intent.getStringExtra("ruleSimCard");
            forwardBySimCard = intent.getBooleanExtra("ruleBySimCard", false);
            includeSimCardInfo = intent.getBooleanExtra("ruleIncludeSimCard", false);
            applySimCard = intent.getBooleanExtra("ruleApplySimCard", false);
            applySimCardSlotIndex = intent.getStringExtra("ruleApplySimCardSlotIndex");
            frontType = intent.getIntExtra("ruleFromNumberMatchType", 0);
            rearType = intent.getIntExtra("ruleFromContentMatchType", 0);
            ruleMd5 = intent.getStringExtra("ruleMD5");
            createTime = intent.getLongExtra("ruleCreateTime", 0L);
            intent.getBooleanExtra("ruleFromNumberLike", true);
            deleteOriginSMS = intent.getBooleanExtra("deleteOrigin", false);
            readAfterFwd = intent.getBooleanExtra("readAfterFwd", false);
            disableWhenRoaming = intent.getBooleanExtra("disableWhenRoaming", false);
            fwdByNet = intent.getBooleanExtra("fwdByNet", false);
            intent.getBooleanExtra("fwdByNetGroup", false);
            fwdBySMS = intent.getBooleanExtra("fwdBySms", false);
            fwdToWeb = intent.getBooleanExtra("fwdToWeb", false);
            fwdToWebhook = intent.getBooleanExtra("fwdToWebhook", false);
            webhookUrl = intent.getStringExtra("ruleWebhookUrl");
            onlyFwdContacts = intent.getBooleanExtra("onlyFwdContacts", false);
            onlyFwdContactGroups = intent.getBooleanExtra("onlyFwdContactGroups", false);
            groups = intent.getStringExtra("groups");
            timeRangeJsonString = intent.getStringExtra("ruleTimeRange");
            replaceRuleJsonString = intent.getStringExtra("ruleReplaceRule");
            replaceRuleDynamicJsonString = intent.getStringExtra("ruleReplaceRuleDynamic");
            emails = intent.getStringExtra("ruleEmails");
            dingding = intent.getStringExtra("ruleDingding");
            feishu = intent.getStringExtra("ruleFeishu");
            qywx = intent.getStringExtra("ruleQywx");
            slack = intent.getStringExtra("ruleSlack");
            bark = intent.getStringExtra("ruleBark");
            telegramTo = intent.getStringExtra("ruleTelegrams");
            this.checkUnFwdHistory = intent.getBooleanExtra("checkUnFwdHistory", false);
            onlyFwdUnRead = intent.getBooleanExtra("onlyFwdUnRead", false);
            fwdUnReadTimeLimit = intent.getStringExtra("fwdUnReadTimeLimit");
            fwdWx = intent.getBooleanExtra("fwdWx", false);
            fwdWxNumbers = intent.getStringExtra("fwdWxNumbers");
            intent.getBooleanExtra("fwdByNetOld", false);
            fwdByNetNumberJson = intent.getStringExtra("fwdByNetNumbers");
            isCustomTemplate = intent.getBooleanExtra("isCustomTemplate", false);
            customTemplateContent = intent.getStringExtra("customTemplateContent");
            isFwdContentSettings = intent.getBooleanExtra("isFwdContentSettings", false);
            fwdContentSettingsJson = intent.getStringExtra("fwdContentSettingsJson");
            ruleType = intent.getIntExtra("ruleType", ServerUrls.flagCounter);
        }

        // Default description: the type label followed by the current date and time. When the
        // "ruleDesc" extra is present, the second pass near the end of onCreate overwrites it.
        tvRuleDesc.setText(Rule.getRuleTypeString(getBaseContext(), ruleType)
                + DateUtils.formatDateTime(getBaseContext(), System.currentTimeMillis()));
        // Both spinners are set up for every rule type, even when updateFieldVisibilityByType
        // hides them later, so the save path can always read a selected position.
        setupFromNumberMatchSpinner(frontType);
        setupFromContentMatchSpinner(rearType);
        // init visibility
        etRuleFromContent.setHint(R.string.hint_content_keywords);
        etRuleTo.setHint(R.string.hint_sms_recipients);
        etExcludeNumbers.setHint(R.string.hint_exclude_numbers);

        // Contact filters start hidden. updateFieldVisibilityByType shows the two checkboxes again
        // for flagFirst, type 3 and flagSecond, and the group row becomes visible only when
        // onlyFwdContactGroups is set or its checkbox is checked.
        cbOnlyFwdContacts.setVisibility(View.GONE);
        cbOnlyFwdContactGroups.setVisibility(View.GONE);
        llEtRuleOnlyInContactGroup.setVisibility(View.GONE);

        // Stored exclusions that are only whitespace count as none. When some are set, checking
        // the box also shows the exclusion row through onCheckChangedOfExcludeNumbers.
        if (excludeNumbers != null && excludeNumbers.trim().length() > 0) {
            cbExcludeNumbers.setVisibility(View.VISIBLE);
            cbExcludeNumbers.setChecked(true);
            etExcludeNumbers.setText(excludeNumbers);
        } else {
            cbExcludeNumbers.setChecked(false);
        }


        //转发到邮箱
        if (emails != null && emails.length() > 0) {
            // A channel counts as on when its stored target text is non-empty; the checkbox, the
            // section and the field are set together so the screen matches the stored rule.
            // Checking the box also runs onCheckChangedFwdToEmailAddresses, which can show the
            // one-time email hint.
            cbFwdToEmailAddresses.setChecked(true);
            llToEmailAddresses.setVisibility(View.VISIBLE);
            etRuleToEmailAddresses.setText(emails);
        } else {
            cbFwdToEmailAddresses.setChecked(false);
            llToEmailAddresses.setVisibility(View.GONE);
            etRuleToEmailAddresses.setText("");
        }

        //转发至钉钉
        if (dingding != null && dingding.length() > 0) {
            // Checking DingTalk runs onCheckChangedFwdToDingding, which unchecks it again and
            // shows an update prompt when AppUtils.isAppChannelContains is false; the stored URL
            // stays in the field while the box ends unchecked.
            cbFwdToDingding.setChecked(true);
            llToDingding.setVisibility(View.VISIBLE);
            etRuleToDingding.setText(dingding);
        } else {
            cbFwdToDingding.setChecked(false);
            llToDingding.setVisibility(View.GONE);
            etRuleToDingding.setText("");
        }

        //转发至飞书
        if (feishu != null && feishu.length() > 0) {
            // Feishu goes through the same channel gate as DingTalk, in onCheckChangedFwdToFeishu.
            cbFwdToFeishu.setChecked(true);
            llToFeishu.setVisibility(View.VISIBLE);
            etRuleToFeishu.setText(feishu);
        } else {
            cbFwdToFeishu.setChecked(false);
            llToFeishu.setVisibility(View.GONE);
            etRuleToFeishu.setText("");
        }

        //转发至企业微信
        if (qywx != null && qywx.length() > 0) {
            // WeCom goes through the same channel gate, in onCheckChangedFwdToQywx.
            cbFwdToQywx.setChecked(true);
            llToQywx.setVisibility(View.VISIBLE);
            etRuleToQywx.setText(qywx);
        } else {
            cbFwdToQywx.setChecked(false);
            llToQywx.setVisibility(View.GONE);
            etRuleToQywx.setText("");
        }

        //转发至Slack
        if (slack != null && slack.length() > 0) {
            // onCheckChangedFwdToSlack keeps Slack checked when either the app channel check or
            // the English locale check passes.
            cbFwdToSlack.setChecked(true);
            rlFwdtoSlack.setVisibility(View.VISIBLE);
            etRuleToSlack.setText(slack);
        } else {
            cbFwdToSlack.setChecked(false);
            rlFwdtoSlack.setVisibility(View.GONE);
            etRuleToSlack.setText("");
        }

        //转发至Bark
        if (TextUtils2.isNotBlank(bark)) {
            // Bark uses isNotBlank, so a whitespace-only stored value counts as off, whereas the
            // other channels here treat any non-empty text as on.
            cbFwdByBark.setChecked(true);
            llFwdByBark.setVisibility(View.VISIBLE);
            etRuleToBark.setText(bark);
        } else {
            cbFwdByBark.setChecked(false);
            llFwdByBark.setVisibility(View.GONE);
            etRuleToBark.setText("");
        }

        // 转发至Telegram
        if (telegramTo != null && telegramTo.length() > 0) {
            cbFwdToTelegram.setChecked(true);
            llToTelegram.setVisibility(View.VISIBLE);
            etRuleToTelegram.setText(telegramTo);
        } else {
            cbFwdToTelegram.setChecked(false);
            llToTelegram.setVisibility(View.GONE);
            etRuleToTelegram.setText("");
        }

        if (deleteOriginSMS) {
            cbDeleteOrigin.setChecked(true);
        }

        if (readAfterFwd) {
            cbReadAfterFwd.setChecked(true);
        }

        if (disableWhenRoaming) {
            cbDisableWhenRoaming.setChecked(true);
        }

        // From Lollipop on, the delete-original and mark-read checkboxes are hidden. Hiding
        // doesn't change their checked state, which both save paths still read.
        if (AppUtils.getSdkInt(this) >= Build.VERSION_CODES.LOLLIPOP) {
            cbDeleteOrigin.setVisibility(View.GONE);
            cbReadAfterFwd.setVisibility(View.GONE);
        }


        // When SMS forwarding is off, the recipients section is hidden and cbFwdBySms is left as
        // it is; the send-by-SIM checkbox's visibility is set from the box's final state further
        // down.
        if (fwdBySMS) {
            llTo.setVisibility(View.VISIBLE);
            cbFwdBySms.setChecked(true);
        } else {
            llTo.setVisibility(View.GONE);
        }

        // The net receivers JSON is shown even when net forwarding is off, so turning the channel
        // back on keeps the earlier selection.
        etRuleFwdNet.setText(fwdByNetNumberJson);
        cbFwdByNet.setChecked(fwdByNet);
        if (fwdByNet) {
            llFwdNet.setVisibility(View.VISIBLE);
        } else {
            llFwdNet.setVisibility(View.GONE);
        }

        if (fwdToWeb) {
            cbFwdToWeb.setChecked(true);
        }

        // Webhook is restored only when the channel check passes; otherwise the box stays
        // unchecked and the URL field empty, and applyRuleOptions then saves an empty URL with the
        // flag off.
        if (fwdToWebhook && AppUtils.isAppChannelContains(this)) {
            cbFwdToWebhook.setChecked(true);
            etRuleWebhookUrl.setText(webhookUrl);
        }


        if (onlyFwdContacts) {
            cbOnlyFwdContacts.setChecked(true);
        }

        if (isCustomTemplate) {
            cbCustomTemplate.setChecked(true);
            tvCustomTemplate.setText(customTemplateContent);
            llCustomTemplate.setVisibility(View.VISIBLE);
        } else {
            cbCustomTemplate.setChecked(false);
            llCustomTemplate.setVisibility(View.GONE);
        }

        if (isFwdContentSettings) {
            cbFwdContentSettings.setChecked(true);
            tvFwdContentSettings.setText(fwdContentSettingsJson);
            llFwdContentSettings.setVisibility(View.VISIBLE);
        } else {
            cbFwdContentSettings.setChecked(false);
            llFwdContentSettings.setVisibility(View.GONE);
        }

        if (onlyFwdContactGroups) {
            cbOnlyFwdContactGroups.setChecked(true);
            llEtRuleOnlyInContactGroup.setVisibility(View.VISIBLE);
        }

        // Stored group ids are shown as contact group names in one field, while the raw ids go
        // into the second field that the save paths read.
        if (groups != null) {
            etRuleOnlyInContactGroup.setText(ContactNameResolver.resolveContactNames(this, groups, " "));
            etRuleOnlyInContactGroup2.setText(groups);
        }

        if (fwdWx) {
            cbFwdWx.setChecked(true);
            llFwdWx.setVisibility(View.VISIBLE);
        } else {
            cbFwdWx.setChecked(false);
            llFwdWx.setVisibility(View.GONE);
        }

        if (TextUtils2.isNotBlank(fwdWxNumbers)) {
            etRuleFwdWx.setText(fwdWxNumbers);
        } else {
            etRuleFwdWx.setText("");
        }


        // A stored time-range JSON checks the box and shows the description built by
        // TimeRange.toDesc; the section's visibility is then set from the checkbox state.
        if (timeRangeJsonString != null && timeRangeJsonString.length() > 0) {
            cbTimeRange.setChecked(true);
            tvTimeRangeDesc.setText(TimeRange.toDesc(this, timeRangeJsonString));
        } else {
            cbTimeRange.setChecked(false);
        }
        if (cbTimeRange.isChecked()) {
            llTimeRange.setVisibility(View.VISIBLE);
        } else {
            llTimeRange.setVisibility(View.GONE);
        }
        if (replaceRuleJsonString != null && replaceRuleJsonString.length() > 0) {
            cbReplaceRule.setChecked(true);
            tvReplaceRuleDesc.setText(ReplaceRule.toDesc(this, replaceRuleJsonString));
        } else {
            cbReplaceRule.setChecked(false);
        }
        // The dynamic replace rule has no description helper here, so its raw JSON is shown as the
        // description, as onActivityResult also does for request 126.
        if (replaceRuleDynamicJsonString != null && replaceRuleDynamicJsonString.length() > 0) {
            cbReplaceRuleDynamic.setChecked(true);
            tvReplaceRuleDynamicDesc.setText(replaceRuleDynamicJsonString);
        } else {
            cbReplaceRuleDynamic.setChecked(false);
        }

        if (cbReplaceRule.isChecked()) {
            llReplaceRule.setVisibility(View.VISIBLE);
        } else {
            llReplaceRule.setVisibility(View.GONE);
        }

        if (cbReplaceRuleDynamic.isChecked()) {
            llReplaceRuleDynamic.setVisibility(View.VISIBLE);
        } else {
            llReplaceRuleDynamic.setVisibility(View.GONE);
        }

        // The send-by-SIM checkbox is offered only while SMS forwarding is checked, matching
        // onCheckChangedFwdBySms.
        if (cbFwdBySms.isChecked()) {
            cbFwdBySimCard.setVisibility(View.VISIBLE);
        } else {
            cbFwdBySimCard.setVisibility(View.GONE);
        }


        if (onlyFwdUnRead) {
            cbOnlyFwdUnRead.setChecked(true);
        } else {
            cbOnlyFwdUnRead.setChecked(false);
        }

        // The unread time limit text is restored even when the unread-only option is off, so
        // turning it on shows the earlier value.
        if (fwdUnReadTimeLimit != null) {
            etRuleOnlyFwdUnReadTimeLimit.setText(fwdUnReadTimeLimit);
        }

        if (cbOnlyFwdUnRead.isChecked()) {
            llEtRuleFwdUnRead.setVisibility(View.VISIBLE);
        } else {
            llEtRuleFwdUnRead.setVisibility(View.GONE);
        }

        if (excludeKeywords != null && excludeKeywords.trim().length() > 0) {
            cbExcludeKeywords.setVisibility(View.VISIBLE);
            cbExcludeKeywords.setChecked(true);
            etExcludeKeywords.setText(excludeKeywords);
        } else {
            cbExcludeKeywords.setChecked(false);
        }

        // In the English locale, the prefix and suffix help strings are rendered as HTML with
        // clickable links, and the DingTalk, Feishu and WeCom checkboxes are hidden; their checked
        // state from the extras stays as set above.
        if (AppUtils.isEnglishLocale(this)) {
            tvOnlyFwdPrefixLengthDesc.setText(
                    Html.fromHtml(String.format(getString(
                            R.string.help_prefix_length))));
            tvOnlyFwdSuffixLengthDesc.setText(
                    Html.fromHtml(String.format(getString(
                            R.string.help_suffix_length))));
            tvOnlyFwdPrefixLengthDesc.setMovementMethod(LinkMovementMethod.getInstance());
            tvOnlyFwdSuffixLengthDesc.setMovementMethod(LinkMovementMethod.getInstance());

            cbFwdToDingding.setVisibility(View.GONE);
            cbFwdToFeishu.setVisibility(View.GONE);
            cbFwdToQywx.setVisibility(View.GONE);
        }

        // The count fields are filled only when their options are on; fwdPrefixLength and
        // fwdSuffixLength already hold the extra values either way.
        if (onlyFwdPrefixLength) {
            cbOnlyFwdPrefixLength.setChecked(true);
            etOnlyFwdPrefixLength.setText(String.valueOf(fwdPrefixLength));
        } else {
            cbOnlyFwdPrefixLength.setChecked(false);
        }
        if (onlyFwdSuffixLength) {
            cbOnlyFwdSuffixLength.setChecked(true);
            etOnlyFwdSuffixLength.setText(String.valueOf(fwdSuffixLength));
        } else {
            cbOnlyFwdSuffixLength.setChecked(false);
        }

        // Checking send-by-SIM fills the SIM name and shows its row directly.
        if (forwardBySimCard) {
            cbFwdBySimCard.setChecked(true);
            etFwdBySimCard.setText(simCard);
            rlFwdBySimCard.setVisibility(View.VISIBLE);
        } else {
            cbFwdBySimCard.setChecked(false);
        }

        if (includeSimCardInfo) {
            cbIncludeSimCardInfo.setChecked(true);
        } else {
            cbIncludeSimCardInfo.setChecked(false);
        }

        // The stored slot index is zero-based and shown one-based: "0" displays as slot 1 together
        // with the name from SimCardUtils.getSimDisplayName. A value that doesn't parse as an
        // integer clears both fields, so validateAndSaveRule refuses the rule until a slot is
        // picked again.
        if (applySimCard) {
            cbApplySimCard.setChecked(true);
            Integer simSlotIndexValue = parseIntOrNull(applySimCardSlotIndex);
            if (simSlotIndexValue != null) {
                etApplySimCardRealValue.setText(applySimCardSlotIndex.trim());
                etApplySimCard.setText(String.format(getString(R.string.sim_slot_format),
                        String.valueOf(simSlotIndexValue + 1),
                        SimCardUtils.getSimDisplayName(this, applySimCardSlotIndex.trim())));
            } else {
                etApplySimCardRealValue.setText("");
                etApplySimCard.setText("");
            }

            rlApplySimCard.setVisibility(View.VISIBLE);
        }

        // Syncs the history-check box and its description with checkUnFwdHistory; a
        // setChecked(true) here also runs onCheckChangedCheckUnFwdHistory, which writes the same
        // value back.
        if (this.cbCheckUnFwdHistory != null) {
            this.cbCheckUnFwdHistory.setChecked(this.checkUnFwdHistory);
            if (this.checkUnFwdHistory) {
                tvCheckUnFwdHistoryDesc.setVisibility(View.VISIBLE);
            } else {
                tvCheckUnFwdHistoryDesc.setVisibility(View.GONE);
            }
        }

        // Second pass over the loaded values, reached only when extras exist: it restores the
        // description, sender, content and their options, the SMS recipients, and re-checks the
        // exclusion boxes.
        if (intent != null && intent.getExtras() != null) {
            if (ruleDesc != null) {
                tvRuleDesc.setText(ruleDesc);
            }
            if (ruleFrom != null) {
                etRuleFrom.setText(ruleFrom);
            }
            if (ruleFromContent != null) {
                etRuleFromContent.setText(ruleFromContent);
            }
            if (fromContentCaseInsensitive) {
                cbFromContentCaseOption.setChecked(true);
            }
            if (fromContentDelimSpecial) {
                cbFromContentDelimSpecial.setChecked(true);
            }
            if (ruleTo != null) {
                etRuleTo.setText(ruleTo);
            }
            if (excludeNumbers != null && excludeNumbers.trim().length() > 0) {

                cbExcludeNumbers.setChecked(true);
            }
            if (excludeKeywords != null && excludeKeywords.length() > 0) {
                cbExcludeKeywords.setChecked(true);
            }
        }
        // The visibility passes run last and in this order: rule type, then locale, then SMS-only
        // mode, so a later pass overrides what an earlier one showed.
        updateFieldVisibilityByType();
        updateChannelVisibility();
        hideUnsupportedChannels();
        ActivityHelper.afterCreate(this);
        setTitle(getString(R.string.edit_rule_title));
    }

    /**
     * Shows the sender and content inputs that fit ruleType. flagFirst matches on content only and
     * hides the sender inputs; type 3 hides both sender and content inputs; flagSecond shows both.
     * Each of the three branches re-shows the exclusion and contact-filter checkboxes; a type
     * matching none of them leaves those views as onCreate set them.
     */
    private void updateFieldVisibilityByType() {
        if (ruleType == ServerUrls.flagFirst) {
            tvRuleFrom.setVisibility(View.GONE);
            tvFromDesc.setVisibility(View.GONE);
            etRuleFrom.setVisibility(View.GONE);
            spFromNumberMatch.setVisibility(View.GONE);
            llFrom.setVisibility(View.GONE);
            spFromContentMatch.setVisibility(View.VISIBLE);
            tvRuleFromContent.setVisibility(View.VISIBLE);
            etRuleFromContent.setVisibility(View.VISIBLE);
            cbFromContentCaseOption.setVisibility(View.VISIBLE);
            cbFromContentDelimSpecial.setVisibility(View.VISIBLE);
            llFromContent.setVisibility(View.VISIBLE);

            cbExcludeNumbers.setVisibility(View.VISIBLE);
            cbOnlyFwdContacts.setVisibility(View.VISIBLE);
            cbOnlyFwdContactGroups.setVisibility(View.VISIBLE);
        }
        // 隐藏 tvRuleFrom,tvFromDesc,etRuleFrom,spFromNumberMatch,llFrom,spFromContentMatch,tvRuleFromContent,etRuleFromContent,cbFromContentCaseOption,cbFromContentDelimSpecial,llFromContent
        if (ruleType == 3) {

            tvRuleFrom.setVisibility(View.GONE);
            tvFromDesc.setVisibility(View.GONE);
            etRuleFrom.setVisibility(View.GONE);
            spFromNumberMatch.setVisibility(View.GONE);
            spFromContentMatch.setVisibility(View.GONE);
            llFrom.setVisibility(View.GONE);
            tvRuleFromContent.setVisibility(View.GONE);
            etRuleFromContent.setVisibility(View.GONE);
            cbFromContentCaseOption.setVisibility(View.GONE);
            cbFromContentDelimSpecial.setVisibility(View.GONE);
            llFromContent.setVisibility(View.GONE);

            cbExcludeNumbers.setVisibility(View.VISIBLE);
            cbOnlyFwdContacts.setVisibility(View.VISIBLE);
            cbOnlyFwdContactGroups.setVisibility(View.VISIBLE);
        }
        if(ruleType==ServerUrls.flagSecond){
            tvRuleFrom.setVisibility(View.VISIBLE);
            etRuleFrom.setVisibility(View.VISIBLE);
            spFromNumberMatch.setVisibility(View.VISIBLE);
            spFromContentMatch.setVisibility(View.VISIBLE);
            llFrom.setVisibility(View.VISIBLE);
            tvRuleFromContent.setVisibility(View.VISIBLE);
            etRuleFromContent.setVisibility(View.VISIBLE);
            cbFromContentCaseOption.setVisibility(View.VISIBLE);
            cbFromContentDelimSpecial.setVisibility(View.VISIBLE);
            llFromContent.setVisibility(View.VISIBLE);

            cbExcludeNumbers.setVisibility(View.VISIBLE);
            cbOnlyFwdContacts.setVisibility(View.VISIBLE);
            cbOnlyFwdContactGroups.setVisibility(View.VISIBLE);

        }
    }

    /**
     * In SMS-only mode every non-SMS channel checkbox is hidden. Only visibility changes: a
     * checked state restored from the extras stays, and validateAndSaveRule and applyRuleOptions
     * still read it.
     */
    private void hideUnsupportedChannels() {
        if (AppUtils.isSmsOnlyMode(this)) {
            cbFwdToWeb.setVisibility(View.GONE);
            cbFwdToEmailAddresses.setVisibility(View.GONE);
            cbFwdToTelegram.setVisibility(View.GONE);
            cbFwdToDingding.setVisibility(View.GONE);
            cbFwdToFeishu.setVisibility(View.GONE);
            cbFwdToQywx.setVisibility(View.GONE);
            cbFwdToSlack.setVisibility(View.GONE);
            cbFwdByBark.setVisibility(View.GONE);
            cbFwdByNet.setVisibility(View.GONE);
            cbFwdWx.setVisibility(View.GONE);
        }
    }

    /**
     * Results are handled only with RESULT_OK. The codes pair with the pickers started here: 116
     * sender numbers, 117 excluded numbers, 118 SMS recipients, 120 time ranges, 121 contact
     * groups, 123 replace rules, 126 dynamic replace rules, 153 custom template, 154 content
     * settings, 2027 WeChat numbers and 2028 net receivers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The "numbers" list is read for every code, though only the three number pickers use
            // it.
            List<String> selectedNums = data.getStringArrayListExtra("numbers");
            if (requestCode == 116) {
                // Picked numbers are joined with a single-space separator, the same separator
                // parseNumberList splits on when the editor is opened again.
                etRuleFrom.setText(ContactNameResolver.joinNumbers("", selectedNums, " "));
                etRuleFrom.setSelected(true);
            } else if (requestCode == 117) {
                etExcludeNumbers.setText(ContactNameResolver.joinNumbers("", selectedNums, " "));
                etExcludeNumbers.setSelected(true);
            } else if (requestCode == 118) {
                // 检查是不是多转发，如果是，那么需要检查用户是否高级用户
                String originalSmsToTO =  etRuleTo.getText().toString();
                // One recipient or none is accepted without further checks. Two or more need a
                // license; without one, the toast is shown and the method returns before the field
                // is written, so the previous recipients stay in place.
                if (selectedNums == null || selectedNums.size() <= 1) {
                    // do nothing
                } else { // > 1
                    if (!LicenseUtils.hasLicense(this)) {
                        // 不是 VIP 用户
                        Toast.makeText(getApplicationContext(),
                                R.string.vip_needed_multi_sms,
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                etRuleTo.setText(ContactNameResolver.joinNumbers("", selectedNums, " "));
                etRuleTo.setSelected(true);
            }

            // An empty returned list turns the option off and hides its section;
            // timeRangeJsonString keeps the returned text, but applyRuleOptions saves null once
            // the box is unchecked.
            if (requestCode == 120) { // choose time range
                timeRangeJsonString = data.getStringExtra("timeRangeListJsonString");
                List<?> rangeList = JsonListCodec.timeRangesFromJson(timeRangeJsonString);
                if (rangeList.size() == 0) {
                    cbTimeRange.setChecked(false);
                    llTimeRange.setVisibility(View.GONE);
                    tvTimeRangeDesc.setText("");
                } else {
                    tvTimeRangeDesc.setText(TimeRange.toDesc(this, timeRangeJsonString));
                }
            }
            // Same handling as time ranges: an empty list unchecks the replace-rule option,
            // otherwise the description is rebuilt from the new JSON.
            if (requestCode == 123) { // choose replace rule
                replaceRuleJsonString = data.getStringExtra("replaceRuleListJsonString");
                List<?> replaceRuleList = JsonListCodec.replaceRulesFromJson(replaceRuleJsonString);
                if (replaceRuleList.size() == 0) {
                    cbReplaceRule.setChecked(false);
                    llReplaceRule.setVisibility(View.GONE);
                    tvReplaceRuleDesc.setText("");
                } else {
                    tvReplaceRuleDesc.setText(ReplaceRule.toDesc(this, replaceRuleJsonString));
                }
            }
            // Emptiness is tested with CollectionUtils.isEmpty; a non-empty list shows the raw
            // JSON as the description, as onCreate does.
            if (requestCode == 126) { // choose replace rule dynamic
                replaceRuleDynamicJsonString = data.getStringExtra("replaceRuleDynamicJsonString");
                List<?> replaceRuleDynamicList = JsonListCodec.replaceDynamicRulesFromJson(replaceRuleDynamicJsonString);
                if (CollectionUtils.isEmpty(replaceRuleDynamicList)) {
                    cbReplaceRuleDynamic.setChecked(false);
                    llReplaceRuleDynamic.setVisibility(View.GONE);
                    tvReplaceRuleDynamicDesc.setText("");
                } else {
                    tvReplaceRuleDynamicDesc.setText(replaceRuleDynamicJsonString);
                }
            }
            // The returned string is kept even when it doesn't parse. Gson returns null for a
            // missing or empty string, and that unchecks the template option and clears its
            // preview; a string that parses to an object is shown verbatim.
            if (requestCode == 153) { // choose custom template
            	String ruleCustomTemplateString = data.getStringExtra("ruleCustomTemplateString");
            	customTemplateContent = ruleCustomTemplateString;
                CustomTemplateRule customTemplateRule = gson.fromJson(ruleCustomTemplateString, CustomTemplateRule.class);
                if (customTemplateRule == null) {
                    cbCustomTemplate.setChecked(false);
                    llCustomTemplate.setVisibility(View.GONE);
                    tvCustomTemplate.setText("");
                } else {
                    tvCustomTemplate.setText(ruleCustomTemplateString);
                }
            }
            // Same handling as the template: a string that Gson parses to null turns content
            // settings off, anything else is shown as raw JSON.
            if (requestCode == 154) {// choose content forward settings
                String json = data.getStringExtra("fwdContentSettingsJson");
                fwdContentSettingsJson = json;
                FwdContentSettingsRule fwdContentSettingsRule = gson.fromJson(json, FwdContentSettingsRule.class);

                if (fwdContentSettingsRule == null) {
                    cbFwdContentSettings.setChecked(false);
                    llFwdContentSettings.setVisibility(View.GONE);
                    tvFwdContentSettings.setText("");
                } else {
                    tvFwdContentSettings.setText(json);
                }
            }
            // Names go to the display field and the id string to the second field; each write is
            // guarded against a missing view.
            if (requestCode == 121) {
                ArrayList<String> nameList = data.getStringArrayListExtra("selected");
                String idString = data.getStringExtra("selectedIds");

                if (etRuleOnlyInContactGroup != null) {
                    etRuleOnlyInContactGroup.setText(ContactNameResolver.joinContactNames(this, nameList, " "));
                }
                if (etRuleOnlyInContactGroup2 != null) {
                    etRuleOnlyInContactGroup2.setText(idString);
                }
            }
            // The chosen WeChat numbers are stored as a JSON list string. An empty or missing
            // selection clears the field, which validateAndSaveRule then refuses while WeChat
            // forwarding is checked.
            if (requestCode == 2027) {
                ArrayList<String> nameList = data.getStringArrayListExtra("selectedWxNumbers");
                if (CollectionUtils.isNotEmpty(nameList)) {
                    String json = JsonListCodec.stringListToJson(nameList);
                    etRuleFwdWx.setText(json);
                } else {
                    etRuleFwdWx.setText("");
                }
            }

            // Same as 2027 for net receivers, fed by both onChooseNet and onChooseNetGroup.
            if (requestCode == 2028) {
                ArrayList<String> nameList = data.getStringArrayListExtra("selectedNetNumbers");
                if (CollectionUtils.isNotEmpty(nameList)) {
                    String json = JsonListCodec.stringListToJson(nameList);
                    etRuleFwdNet.setText(json);
                } else {
                    etRuleFwdNet.setText("");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Until onSaveRule has set saveConfirmed, leaving asks whether to save. Answer 0 runs
        // validateAndSaveRule, and the activity closes afterwards unless it returns false; a failed
        // check shows its toast and keeps the screen open. Once the save button has been pressed, back leaves without
        // asking. Exceptions from the base implementation are dropped.
        if (!saveConfirmed) {
            DialogUtils.showConfirmDialog(this,
                    R.string.dialog_title_prompt,
                    R.string.confirm_save_rule_before_leave, new DialogUtils.DialogCallback() {
                        @Override
                        public void onResult(int which) {
                            if (which == 0 && !validateAndSaveRule()) {
                                return;
                            }
                            try {
                                EditRuleActivity.super.onBackPressed();
                            } catch (Exception ex) {
                                // ignore
                            }
                        }
                    });
        } else {
            try {
                super.onBackPressed();
            } catch (Exception ex) {
                // ignore
            }

        }
    }

    /**
     * Shows the SIM-info section while the include-SIM-info option is checked; applyRuleOptions
     * sets the same visibility again when saving.
     */
    @OnCheckedChanged(R.id.cb_include_sim_card_info)
    public void onCheckChangeIncludeSimCardInfo(boolean checked) {
        if (checked) {
            llIncludeSimCardInfo.setVisibility(View.VISIBLE);
        } else {
            llIncludeSimCardInfo.setVisibility(View.GONE);
        }
    }

    /**
     * READ_PHONE_STATE is requested on every change, both checking and unchecking. The notice
     * dialog appears when the box is checked, and any answer calls setApplySimcardNotified, after
     * which isApplySimcardNotified decides whether it appears again.
     */
    @OnCheckedChanged(R.id.cb_apply_sim_card)
    public void onCheckChangedApplySimCard(boolean applySimCard) {
        if (applySimCard) {
            rlApplySimCard.setVisibility(View.VISIBLE);
        } else {
            rlApplySimCard.setVisibility(View.GONE);
        }

        PermissionUtils.requestPermission(this, Manifest.permission.READ_PHONE_STATE);

        if (applySimCard && !AppUtils.isApplySimcardNotified(this)) {
            DialogUtils.showConfirmDialog(this, R.string.dialog_title_prompt,
                    R.string.apply_sim_notice,
                    new DialogUtils.DialogCallback() {
                        @Override
                        public void onResult(int which) {
                            AppUtils.setApplySimcardNotified(EditRuleActivity.this);
                        }
                    });
        }
    }

    /**
     * Keeps checkUnFwdHistory in step with the box, because the save paths read the field rather
     * than the checkbox.
     */
    @OnCheckedChanged(R.id.cb_check_unfwd_history)
    public void onCheckChangedCheckUnFwdHistory(boolean checkUnfwdSms) {
        AppLog.logDebug("update_check_unfwdsms_rule:" + checkUnfwdSms);
        this.checkUnFwdHistory = checkUnfwdSms;
        tvCheckUnFwdHistoryDesc.setVisibility(checkUnfwdSms ? View.VISIBLE : View.GONE);
    }

    @OnCheckedChanged(R.id.cb_custom_template)
    public void onCheckChangedCustomTemplate(boolean checked) {
        if (checked) {
            llCustomTemplate.setVisibility(View.VISIBLE);
        } else {
            llCustomTemplate.setVisibility(View.GONE);
        }
    }

    @OnCheckedChanged(R.id.cb_exclude_keywords)
    public void onCheckChangedExcludeKeywords(boolean checked) {
        if (checked) {
            tvExcludeKeywordsDesc.setVisibility(View.VISIBLE);
            etExcludeKeywords.setVisibility(View.VISIBLE);
        } else {
            tvExcludeKeywordsDesc.setVisibility(View.GONE);
            etExcludeKeywords.setVisibility(View.GONE);
        }
    }

    /**
     * The "what is net" icon is shown only while the channel is on. The first-use hint keyed "net"
     * is shown when isFwdTargetHinted reports it as not yet hinted.
     */
    @OnCheckedChanged(R.id.cb_fwd_by_net)
    public void onCheckChangedFwdByNet(boolean fwdByNet) {
        if (fwdByNet) {
            llFwdNet.setVisibility(View.VISIBLE);
            ivWhatIsNet.setVisibility(View.VISIBLE);
            if (!AppUtils.isFwdTargetHinted(this, "net")) {
                // show guide
                AppUtils.showFwdTargetHint(this, "net");
            }
        } else {
            llFwdNet.setVisibility(View.GONE);
            ivWhatIsNet.setVisibility(View.GONE);
        }
    }

    /**
     * The recipients row and the send-by-SIM checkbox follow SMS forwarding; unchecking SMS hides
     * the send-by-SIM checkbox without unchecking it.
     */
    @OnCheckedChanged(R.id.cb_fwd_by_sms)
    public void onCheckChangedFwdBySms(boolean fwdBySms) {
        if (fwdBySms) {
            if (!AppUtils.isFwdTargetHinted(this, "sms")) {
                // guide
                AppUtils.showFwdTargetHint(this, "sms");
            }
            llTo.setVisibility(View.VISIBLE);
            cbFwdBySimCard.setVisibility(View.VISIBLE);
        } else {
            llTo.setVisibility(View.GONE);
            cbFwdBySimCard.setVisibility(View.GONE);
        }
    }

    @OnCheckedChanged(R.id.cb_fwd_content_settings)
    public void onCheckChangedFwdContentSettings(boolean checked) {
        if (checked) {
            llFwdContentSettings.setVisibility(View.VISIBLE);
        } else {
            llFwdContentSettings.setVisibility(View.GONE);
        }
    }

    @OnCheckedChanged(R.id.cb_fwd_by_bark)
    public void onCheckChangedFwdToBark(boolean fwdByBark) {
        if (fwdByBark) {
            llFwdByBark.setVisibility(View.VISIBLE);
            ivWhatIsBark.setVisibility(View.VISIBLE);
            if (!AppUtils.isFwdTargetHinted(this, "bark")) {
                AppUtils.showFwdTargetHint(this, "bark");
            }
        } else {
            llFwdByBark.setVisibility(View.GONE);
            ivWhatIsBark.setVisibility(View.GONE);
        }
    }

    /**
     * DingTalk needs AppUtils.isAppChannelContains. When that fails, the update prompt is shown
     * and the box is unchecked, which runs this handler again with false and hides the section;
     * the hint may already have been shown before the check.
     */
    @OnCheckedChanged(R.id.cb_fwd_to_dingding)
    public void onCheckChangedFwdToDingding(boolean checked) {
        if (checked) {
            if (!AppUtils.isFwdTargetHinted(this, "dingding")) {
                // guide
                AppUtils.showFwdTargetHint(this, "dingding");
            }
            if (AppUtils.isAppChannelContains(this)) {
                llToDingding.setVisibility(View.VISIBLE);
            } else {
                UpdatePrompt.promptUpdateWithDesc(this, R.string.feature_needs_update_desc);
                cbFwdToDingding.setChecked(false);
            }
        } else {
            llToDingding.setVisibility(View.GONE);
        }
    }

    /**
     * Email has no gate here; the address list is validated, and the email setup checked, only
     * when saving.
     */
    @OnCheckedChanged(R.id.cb_fwd_to_email_addresses)
    public void onCheckChangedFwdToEmailAddresses(boolean checked) {
        if (checked) {
            if (!AppUtils.isFwdTargetHinted(this, "email")) {
                // guide
                AppUtils.showFwdTargetHint(this, "email");
            }
            llToEmailAddresses.setVisibility(View.VISIBLE);
            EmailForwarder.isSendViaSmtp(this);

        } else {
            llToEmailAddresses.setVisibility(View.GONE);
        }
    }

    /**
     * Same gate and order as DingTalk: hint first, then the channel check that can uncheck the
     * box.
     */
    @OnCheckedChanged(R.id.cb_fwd_to_feishu)
    public void onCheckChangedFwdToFeishu(boolean checked) {
        if (checked) {
            if (!AppUtils.isFwdTargetHinted(this, "feishu")) {
                // guide
                AppUtils.showFwdTargetHint(this, "feishu");
            }
            if (AppUtils.isAppChannelContains(this)) {
                llToFeishu.setVisibility(View.VISIBLE);
            } else {
                UpdatePrompt.promptUpdateWithDesc(this, R.string.feature_needs_update_desc);
                cbFwdToFeishu.setChecked(false);
            }
        } else {
            llToFeishu.setVisibility(View.GONE);
        }
    }

    /**
     * The section is shown before the gate; if the gate fails, unchecking runs this handler again
     * and hides it.
     */
    @OnCheckedChanged(R.id.cb_fwd_to_qywx)
    public void onCheckChangedFwdToQywx(boolean checked) {
        if (checked) {
            llToQywx.setVisibility(View.VISIBLE);
            if (!AppUtils.isFwdTargetHinted(this, "qywx")) {
                // guide
                AppUtils.showFwdTargetHint(this, "qywx");
            }
            if (AppUtils.isAppChannelContains(this)) {
                llToQywx.setVisibility(View.VISIBLE);
            } else {
                UpdatePrompt.promptUpdateWithDesc(this, R.string.feature_needs_update_desc);
                cbFwdToQywx.setChecked(false);
            }
        } else {
            llToQywx.setVisibility(View.GONE);
        }
    }

    /**
     * Slack passes either through the app channel check or when the English locale check is true;
     * otherwise it is unchecked like the other gated channels.
     */
    @OnCheckedChanged(R.id.cb_fwd_to_slack)
    public void onCheckChangedFwdToSlack(boolean checked) {
        if (checked) {
            rlFwdtoSlack.setVisibility(View.VISIBLE);
            if (!AppUtils.isFwdTargetHinted(this, "slack")) {
                // guide
                AppUtils.showFwdTargetHint(this, "slack");
            }
            if (AppUtils.isAppChannelContains(this) || AppUtils.isEnglishLocale(this)) {
                rlFwdtoSlack.setVisibility(View.VISIBLE);
            } else {
                UpdatePrompt.promptUpdateWithDesc(this, R.string.feature_needs_update_desc);
                cbFwdToSlack.setChecked(false);
            }
        } else {
            rlFwdtoSlack.setVisibility(View.GONE);
        }
    }

    /**
     * Telegram has no gate; more than one username is checked against the license by
     * checkTelegramLicense when saving.
     */
    @OnCheckedChanged(R.id.cb_fwd_to_telegram)
    public void onCheckChangedFwdToTelegram(boolean fwdToTelegram) {
        if (fwdToTelegram) {
            if (!AppUtils.isFwdTargetHinted(this, "telegram")) {
                // guide
                AppUtils.showFwdTargetHint(this, "telegram");
            }
            llToTelegram.setVisibility(View.VISIBLE);
        } else {
            llToTelegram.setVisibility(View.GONE);
        }
    }

    /**
     * Web forwarding needs a registered user. checkRegistered answers at once, so without
     * registration the section is hidden and the box unchecked while the registration prompt is
     * still open; the hint check runs after that in both cases.
     */
    @OnCheckedChanged(R.id.cb_fwd_to_web)
    public void onCheckChangedFwdToWeb(boolean fwdToWeb) {
        if (fwdToWeb) {
            rlFwdToWeb.setVisibility(View.VISIBLE);
            // check registered
            if (!checkRegistered()) {
                rlFwdToWeb.setVisibility(View.GONE);
                cbFwdToWeb.setChecked(false);
            }
            if (!AppUtils.isFwdTargetHinted(this, "web")) {
                // guide
                AppUtils.showFwdTargetHint(this, "web");
            }
        } else {
            rlFwdToWeb.setVisibility(View.GONE);
        }
    }

    /**
     * The channel gate runs before the section is shown, and unchecking runs this handler again
     * with false. validateAndSaveRule and onTestRuleWebhook repeat the channel check together with
     * the URL checks.
     */
    @OnCheckedChanged(R.id.cb_fwd_to_webhook)
    public void onCheckChangedFwdToWebhook(boolean fwdToWebhook) {
        if (fwdToWebhook) {
            if (!AppUtils.isAppChannelContains(this)) {
                UpdatePrompt.promptUpdateWithDesc(this, R.string.feature_needs_update_desc);
                cbFwdToWebhook.setChecked(false);
                return;
            }
            rlFwdToWebhook.setVisibility(View.VISIBLE);
        } else {
            rlFwdToWebhook.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the description and number row while exclusions are on; hidden text is kept on screen,
     * but applyRuleOptions saves an empty string while the box is unchecked.
     */
    @OnCheckedChanged(R.id.cb_exclude_numbers)
    public void onCheckChangedOfExcludeNumbers(boolean checked) {
        if (checked) {
            tvExcludeNumbersDesc.setVisibility(View.VISIBLE);
            llExcludeNumbers.setVisibility(View.VISIBLE);
        } else {
            tvExcludeNumbersDesc.setVisibility(View.GONE);
            llExcludeNumbers.setVisibility(View.GONE);
        }
    }

    /**
     * READ_CONTACTS is requested on every toggle; only the group picker row follows the checked
     * state.
     */
    @OnCheckedChanged(R.id.cb_only_fwd_contact_groups)
    public void onCheckChangedOnlyFwdContactGroups(boolean onlyFwdContactGroups) {
        PermissionUtils.requestPermission(this, Manifest.permission.READ_CONTACTS);
        if (onlyFwdContactGroups) {
            llEtRuleOnlyInContactGroup.setVisibility(View.VISIBLE);
        } else {
            llEtRuleOnlyInContactGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Only asks for READ_CONTACTS; this option has no section to show.
     */
    @OnCheckedChanged(R.id.cb_only_fwd_contacts)
    public void onCheckChangedOnlyFwdContacts(boolean onlyFwdContacts) {
        PermissionUtils.requestPermission(this, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Shows the prefix count input; validateAndSaveRule refuses the rule when both the prefix and
     * suffix options are checked.
     */
    @OnCheckedChanged(R.id.cb_only_fwd_prefix_length)
    public void onCheckChangedOnlyFwdPrefixLength(boolean checked) {
        if (checked) {
            tvOnlyFwdPrefixLengthDesc.setVisibility(View.VISIBLE);
            etOnlyFwdPrefixLength.setVisibility(View.VISIBLE);
        } else {
            tvOnlyFwdPrefixLengthDesc.setVisibility(View.GONE);
            etOnlyFwdPrefixLength.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the suffix count input, under the same rule that prefix and suffix can't both be on.
     */
    @OnCheckedChanged(R.id.cb_only_fwd_suffix_length)
    public void onCheckChangedOnlyFwdSuffixLength(boolean checked) {
        if (checked) {
            tvOnlyFwdSuffixLengthDesc.setVisibility(View.VISIBLE);
            etOnlyFwdSuffixLength.setVisibility(View.VISIBLE);
        } else {
            tvOnlyFwdSuffixLengthDesc.setVisibility(View.GONE);
            etOnlyFwdSuffixLength.setVisibility(View.GONE);
        }
    }

    /**
     * The time-limit row follows the unread-only option; its text must parse to a non-zero integer
     * on save.
     */
    @OnCheckedChanged(R.id.cb_only_fwd_unread)
    public void onCheckChangedOnlyFwdUnRead(boolean checked) {
        if (checked) {
            llEtRuleFwdUnRead.setVisibility(View.VISIBLE);
        } else {
            llEtRuleFwdUnRead.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the replace-rule summary while the option is on; the JSON is saved only while it is
     * checked.
     */
    @OnCheckedChanged(R.id.cb_replace_rule)
    public void onCheckChangedReplaceRule(boolean checked) {
        if (checked) {
            llReplaceRule.setVisibility(View.VISIBLE);
        } else {
            llReplaceRule.setVisibility(View.GONE);
        }
    }

    /**
     * Same for the dynamic replace-rule summary.
     */
    @OnCheckedChanged(R.id.cb_replace_rule_dynamic)
    public void onCheckChangedReplaceRuleDynamic(boolean checked) {
        if (checked) {
            llReplaceRuleDynamic.setVisibility(View.VISIBLE);
        } else {
            llReplaceRuleDynamic.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the send-by-SIM row; its text must be non-empty while this box is checked.
     */
    @OnCheckedChanged(R.id.cb_frd_by_sim_card)
    public void onCheckChangedSimCard(boolean forwardBySimCard) {
        if (forwardBySimCard) {
            rlFwdBySimCard.setVisibility(View.VISIBLE);
        } else {
            rlFwdBySimCard.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the time-range summary; a checked box with no ranges is refused on save.
     */
    @OnCheckedChanged(R.id.cb_time_range)
    public void onCheckChangedTimeRange(boolean checked) {
        if (checked) {
            llTimeRange.setVisibility(View.VISIBLE);
        } else {
            llTimeRange.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the WeChat row, after the first-use hint keyed "wx" when it hasn't been shown.
     */
    @OnCheckedChanged(R.id.cb_fwd_wx)
    public void onCheckChangedcbFwdWx(boolean fwdWx) {
        if (fwdWx) {
            if (!AppUtils.isFwdTargetHinted(this, "wx")) {
                // guide
                AppUtils.showFwdTargetHint(this, "wx");
            }
            llFwdWx.setVisibility(View.VISIBLE);
        } else {
            llFwdWx.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the SIM slot a rule applies to. After asking for READ_PHONE_STATE it checks the
     * permission at once and stops with a toast when it isn't held. When App.paramMap is null or
     * empty, SimCardUtils.initSimCards fills it, and a second empty check ends with the no-SIM
     * toast.
     */
    public void onChooseApplicableSimCard(View view) {
        PermissionUtils.requestPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (!PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            Toast.makeText(getApplicationContext(),
                    R.string.phone_state_needed,
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (App.paramMap == null || App.paramMap.size() == 0) {
            SimCardUtils.initSimCards(this);
        }
        if (App.paramMap == null || App.paramMap.size() == 0) {
            Toast.makeText(getApplicationContext(),
                    R.string.no_sim_cards_found,
                    Toast.LENGTH_LONG).show();
            return;
        }
        String[] simCardNames = SimCardUtils.getSimCardNames(this);

        // 创建一个ArrayAdapter适配器
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, simCardNames);

        // 创建一个Spinner对象
        final Spinner spinner = new Spinner(this);
        spinner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        spinner.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.choose_sim_title);

        builder.setView(spinner);
        // OK writes both the shown name and its slot index; getSimSlotIndex maps the selected name
        // back to the index, which is stored as text and parsed with parseIntOrNull on save.
        builder.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String selectedSim = (String) spinner.getSelectedItem();

                etApplySimCard.setText(selectedSim);

                etApplySimCardRealValue.setText(String.valueOf(
                        SimCardUtils.getSimSlotIndex(EditRuleActivity.this, selectedSim)));
            }
        });

        builder.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 取消操作
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Multi-select contact group picker; its result returns under request 121 as display names and
     * an id string.
     */
    public void onChooseContactGroup(View view) {
        Intent intent = new Intent(getBaseContext(), ChooseContactsGroupActivity.class);
        intent.putExtra("singleSelectionMode", false);
        startActivityForResult(intent, 121);
    }

    /**
     * Opens the number editor on the current exclusion list, with the flags sent as the strings
     * "false" and "true" to turn off number format checks and allow wildcards. A blank field sends
     * a null list.
     */
    public void onChooseExcludeNumbers(View view) {
        Context context = getBaseContext();
        Intent intent = new Intent(context, EditNumbersActivity.class);
        ArrayList numberList = this.parseNumberList(this.etExcludeNumbers);
        intent.putStringArrayListExtra("numberList", numberList);
        intent.putExtra("checkNumberFormat", "false");
        intent.putExtra("supportWildcard", "true");

        startActivityForResult(intent, 117);

    }

    /**
     * Same editor for the sender numbers, without the wildcard flag; the result returns under
     * request 116.
     */
    public void onChooseFrom(View view) {
        Context context = getBaseContext();
        Intent intent = new Intent(context, EditNumbersActivity.class);
        ArrayList fromNumberList = this.parseNumberList(this.etRuleFrom);
        intent.putStringArrayListExtra("numberList", fromNumberList);
        intent.putExtra("checkNumberFormat", "false");
        startActivityForResult(intent, 116);
    }


    /**
     * Both net pickers use request 2028, so the one returning last sets etRuleFwdNet.
     */
    public void onChooseNet(View view) {
        Context context = getBaseContext();
        Intent intent = new Intent(context, ChooseNetNumbersActivity.class);
        intent.putExtra("singleSelectionMode", false);

        startActivityForResult(intent, 2028);
    }

    public void onChooseNetGroup(View view) {
        Context context = getBaseContext();
        Intent intent = new Intent(context, ChooseNetGroupNumbersActivity.class);
        intent.putExtra("singleSelectionMode", false);

        startActivityForResult(intent, 2028);
    }

    /**
     * Picks the SIM used to send forwarded SMS from AppUtils.getSubscriptionKeys. Unlike the
     * applicable-SIM chooser, the selected string itself is written to etFwdBySimCard and saved as
     * the SIM card, with no slot index derived.
     */
    public void onChooseSimCard(View view) {
        PermissionUtils.requestPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (!PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            Toast.makeText(getApplicationContext(),
                    R.string.phone_state_needed,
                    Toast.LENGTH_LONG).show();
            return;
        }
        String[] cardInfo = AppUtils.getSubscriptionKeys(this);
        if (cardInfo == null || cardInfo.length == 0) {
            Toast.makeText(getApplicationContext(),
                    R.string.no_sim_cards_found,
                    Toast.LENGTH_LONG).show();
            return;
        }

        // 创建一个ArrayAdapter适配器
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cardInfo);

        // 创建一个Spinner对象
        final Spinner spinner = new Spinner(this);
        spinner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        spinner.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.choose_sim_title);

        builder.setView(spinner);
        builder.setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String selectedItem = (String) spinner.getSelectedItem();

                etFwdBySimCard.setText(selectedItem);
            }
        });
        builder.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 取消操作
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Recipient editor under request 118; onActivityResult applies the multi-recipient license
     * check to what comes back.
     */
    public void onChooseTo(View view) {
        Context context = getBaseContext();
        Intent intent = new Intent(context, EditNumbersActivity.class);
        ArrayList toNumberList = this.parseNumberList(this.etRuleTo);
        intent.putStringArrayListExtra("numberList", toNumberList);
        startActivityForResult(intent, 118);
    }

    /**
     * WeChat number picker in multi-select mode; its result returns under request 2027 as a list
     * turned into JSON.
     */
    public void onChooseWx(View view) {
        Context context = getBaseContext();
        Intent intent = new Intent(context, ChooseWxNumbersActivity.class);
        intent.putExtra("singleSelectionMode", false);
        startActivityForResult(intent, 2027);
    }

    /**
     * Information dialog only; the callback ignores the answer.
     */
    public void onClickWhatIsBark(View view) {

        DialogUtils.showConfirmDialog(this,
                R.string.dialog_title_prompt,
                R.string.hint_fwd_target_bark, new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int which) {

                    }
                });
    }

    public void onClickWhatIsNet(View view) {
        DialogUtils.showConfirmDialog(this,
                R.string.dialog_title_prompt,
                R.string.hint_fwd_target_net, new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int which) {

                    }
                });
    }


    public void onConfigureSimCard(View view) {
        Intent intent = new Intent(this, EditSimCardInfoActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the receiver app page on the configured server, using the /en path in the English
     * locale; a failure to start a viewer shows a toast instead of propagating.
     */
    public void onDownloadRecvApp(View view) {
        Uri uri = Uri.parse(ServerUrls.getServer() + "/recv/index.html");
        if (AppUtils.isEnglishLocale(this)) {
            uri = Uri.parse(ServerUrls.getServer() + "/en/recv/index.html");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(this, R.string.cannot_open_link, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hands the current template JSON to the editor when there is one, so edits start from it; the
     * result returns under request 153.
     */
    public void onEditCustomTemplate(View view) {
        Context context = getBaseContext();
        Intent intent = new Intent(context, EditCustomTemplateActivity.class);
        if (customTemplateContent != null) {
            intent.putExtra("ruleCustomTemplateString", customTemplateContent);
        }
        startActivityForResult(intent, 153);
    }

    /**
     * Hands the current content-settings JSON to the editor when set; the result returns under
     * request 154.
     */
    public void onEditFwdContentSettings(View view) {
        Context context = getBaseContext();
        Intent intent = new Intent(context, EditFwdContentSettingsActivity.class);
        if (fwdContentSettingsJson != null) {
            intent.putExtra("fwdContentSettingsJson", fwdContentSettingsJson);
        }
        startActivityForResult(intent, 154);
    }

    /**
     * Replace-rule editor under request 123, started with the current list when one exists.
     */
    public void onEditReplaceRule(View view) {
        Context context = getBaseContext();
        Intent intent = new Intent(context, EditReplaceRuleActivity.class);
        if (replaceRuleJsonString != null) {
            intent.putExtra("replaceRuleListJsonString", replaceRuleJsonString);
        }
        startActivityForResult(intent, 123);
    }

    /**
     * Dynamic replace-rule editor under request 126, started with the current JSON when one
     * exists.
     */
    public void onEditReplaceRuleDynamic(View view) {
        Context context = getBaseContext();
        Intent intent = new Intent(context, EditReplaceRuleDynamicListActivity.class);
        if (replaceRuleDynamicJsonString != null) {
            intent.putExtra("replaceRuleDynamicJsonString", replaceRuleDynamicJsonString);
        }
        startActivityForResult(intent, 126);
    }

    /**
     * Renames the rule on screen only: blank input is ignored, otherwise the trimmed text replaces
     * the description label, which validateAndSaveRule reads as the rule's description on the next
     * save.
     */
    public void onEditRuleDesc(View view) {
        final EditText input = new EditText(this);
        new androidx.appcompat.app.AlertDialog.Builder(this).setTitle(R.string.rename_rule_title).setMessage(getString(
                R.string.rule_rename_message)).setView(input).setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Editable newDesc = input.getText();
                String newDescString = newDesc.toString().trim();
                if (newDescString.length() > 0) {
                    if (tvRuleDesc != null) {
                        tvRuleDesc.setText(newDescString.trim());
                    }
                    Toast.makeText(getApplicationContext(),
                            R.string.rule_name_changed,
                            Toast.LENGTH_LONG).show();
                    AppLog.logDebug("change_rule_name");
                }
            }
        }).setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        }).show();
    }

    /**
     * Time-range editor under request 120, started with the current ranges when they exist.
     */
    public void onEditTimeRange(View view) {
        Context context = getBaseContext();
        Intent intent = new Intent(context, EditTimeRangeActivity.class);
        if (timeRangeJsonString != null) {
            intent.putExtra("timeRangeListJsonString", timeRangeJsonString);
        }
        startActivityForResult(intent, 120);
    }

    public void onHelpHowBarkWorks(View view) {
        AppUtils.openBarkHelp(this);
    }

    public void onHelpHowDingdingWorks(View view) {
        AppUtils.openDingTalkHelp(this);
    }

    /**
     * Opens the in-app help screen with a title string and the resource id of the help text; the
     * web help further down works the same way.
     */
    public void onHelpHowEmailWorks(View view) {
        String title = getString(R.string.help_title_email);
        Intent intent = new Intent(this.getBaseContext(), EditHelpActivity.class);
        intent.putExtra("helpTitle", title);
        intent.putExtra("helpContentResId", R.string.help_content_email);
        startActivity(intent);
    }

    public void onHelpHowFeishuWorks(View view) {
        AppUtils.openHelpLink(this);
    }

    public void onHelpHowQywxWorks(View view) {
        AppUtils.openWorkWeixinHelp(this);
    }

    /**
     * Opens the Slack guide from the configured server in a custom tab; the Telegram guide below
     * uses the same pattern.
     */
    public void onHelpHowSlackWorks(View view) {
        AppUtils.openCustomTab(this, ServerUrls.getServer() + "/docs/en/smsfwd/fwd2slack/");
    }

    public void onHelpHowTelegramWorks(View view) {
        AppUtils.openCustomTab(this, ServerUrls.getServer() + "/docs/en/smsfwd/fwd2tg/");
    }

    public void onHelpHowWebWorks(View view) {
        String title = getString(R.string.help_title_web);
        Intent intent = new Intent(this.getBaseContext(), EditHelpActivity.class);
        intent.putExtra("helpTitle", title);
        intent.putExtra("helpContentResId", R.string.help_content_web);
        startActivity(intent);
    }

    /**
     * WeChat help uses a query parameter on the server root, with an /en prefix in the English
     * locale, and shows a toast when no app can open it.
     */
    public void onHelpHowWxWorks(View view) {
        Uri uri = Uri.parse(ServerUrls.getServer() + "?t=help_wx");
        if (AppUtils.isEnglishLocale(this)) {
            uri = Uri.parse(ServerUrls.getServer() + "/en/?t=help_wx");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(this, R.string.cannot_open_link, Toast.LENGTH_LONG).show();
        }
    }

    public void onHelpRuleWebhook(View view) {
        Intent intent = new Intent(this.getBaseContext(), EditHelpActivity.class);
        intent.putExtra("helpTitle", getString(R.string.webhook_help_title));
        intent.putExtra("helpContentResId", R.string.webhook_help_content);
        startActivity(intent);
    }

    public void onManageEmail(View view) {
        Intent intent = new Intent(this, EditEmailActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the net receiver help page with the same locale choice and failure toast as
     * onDownloadRecvApp.
     */
    public void onManageFwdByNet(View view) {
        Uri uri = Uri.parse(ServerUrls.getServer() + "/recv/help_recv.html");
        if (AppUtils.isEnglishLocale(this)) {
            uri = Uri.parse(ServerUrls.getServer() + "/en/recv/help_recv.html");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(this, R.string.cannot_open_link, Toast.LENGTH_LONG).show();
        }
    }

    public void onManageWx(View view) {
        Intent intent = new Intent(this, EditFwdWxActivity.class);
        startActivity(intent);
    }


    /**
     * Returns false, after a toast, only when the rule has Telegram usernames that split on single
     * spaces into more than one entry and no license is held. "name1" passes; "name1 name2" gives
     * two entries and needs a license. Any exception is logged and the rule passes.
     */
    private boolean checkTelegramLicense(Rule rule) {
        try {
            if (rule != null) {
                String fwdTelegramTargetUsernames = rule.getFwdTelegramTargetUsernames();
                if (TextUtils2.isNotBlank(fwdTelegramTargetUsernames)) {
                    String[] split = fwdTelegramTargetUsernames.split(" ");
                    if (split != null && split.length > 1) {
                        // 发送给多个人，必须是高级用户
                        if (LicenseUtils.hasLicense(this)) {
                            return true;
                        } else {
                            // 高级用户限制
                            Toast.makeText(getApplicationContext(), R.string.vip_needed_multi_telegram,
                                    Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            DebugLog.logError("", ex);
        }
        return true;
    }

    /**
     * Parses trimmed text as an integer, returning null instead of throwing for null or
     * non-numeric input: " 1 " gives 1, "-1" gives -1, "one" gives null. Used for the apply-SIM
     * slot index both when loading and when validating.
     */
    static Integer parseIntOrNull(String s) {
        if (s == null) return null;
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * True only for text with no whitespace anywhere, a scheme of http or https in any letter
     * case, and a non-blank host. A bare host name without a scheme fails, and so does an http
     * address with a space inside.
     */
    private boolean isValidHttpUrl(String url) {
        if (TextUtils2.isBlank(url) || url.matches(".*\\s+.*")) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        boolean isHttp = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        return isHttp && TextUtils2.isNotBlank(uri.getHost());
    }

    /**
     * Checks the inputs in a fixed order and stops at the first failure: some failures show a
     * toast and return false at once, while the empty-field checks in the if/else chains show
     * their toast and fall through to the final return false. Only after every check passes does
     * it request SMS permission and insert or update the rule; it returns true once that path
     * finishes, which onSaveRule and the back prompt use to decide whether to close.
     */
    private boolean validateAndSaveRule() {
        String ruleDesc;
        String ruleFrom;
        String ruleTo;
        String fromContent;
        String emailAddresses;
        String telegramAddresses;
        String qywxAddresses;
        int frontType;
        int rearType;
        // Checkbox states and field texts are read once here and used by the final channel check
        // and by the setters on both save paths.
        boolean forwardSMS = this.cbFwdBySms.isChecked();
        boolean forwardToWeb = this.cbFwdToWeb.isChecked();
        boolean fwdToWebhook = this.cbFwdToWebhook.isChecked();
        boolean fwdWx = this.cbFwdWx.isChecked();
        boolean ruleFromContentOptionCaseInsensitive = this.cbFromContentCaseOption.isChecked();
        boolean ruleFromContentDelimSpecial = this.cbFromContentDelimSpecial.isChecked();

        ruleDesc = this.tvRuleDesc.getText().toString().trim();
        ruleFrom = this.etRuleFrom.getText().toString().trim();
        frontType = this.spFromNumberMatch.getSelectedItemPosition();
        rearType = this.spFromContentMatch.getSelectedItemPosition();
        fromContent = this.etRuleFromContent.getText().toString().trim();
        ruleTo = this.etRuleTo.getText().toString().trim();
        emailAddresses = this.etRuleToEmailAddresses.getText().toString();
        telegramAddresses = this.etRuleToTelegram.getText().toString();
        String dingdingAddresses = this.etRuleToDingding.getText().toString();
        String feishuAddresses = this.etRuleToFeishu.getText().toString();
        qywxAddresses = this.etRuleToQywx.getText().toString();

        // Webhook checks run first, in the order blank, not an http(s) URL, then app channel; each
        // failure returns false before any other field is looked at.
        if (fwdToWebhook) {
            String webhookUrl = etRuleWebhookUrl.getText().toString().trim();
            if (TextUtils2.isBlank(webhookUrl)) {
                Toast.makeText(this, R.string.webhook_url_empty, Toast.LENGTH_LONG).show();
                return false;
            }
            if (!isValidHttpUrl(webhookUrl)) {
                Toast.makeText(this, R.string.webhook_url_not_http, Toast.LENGTH_LONG).show();
                return false;
            }
            if (!AppUtils.isAppChannelContains(this)) {
                UpdatePrompt.promptUpdateWithDesc(this, R.string.feature_needs_update_desc);
                return false;
            }
        }


        // First chain of required-text checks. Only the first failing condition shows its toast,
        // and the method then drops to the final return false.
        if (this.cbExcludeNumbers.isChecked() && this.etExcludeNumbers.getText().toString().trim().length() == 0) {
            Context context = this.getApplicationContext();
            CharSequence text = this.getString(R.string.rule_err_exclude_numbers_empty);
            int duration = Toast.LENGTH_LONG;
            Toast.makeText(context, text, duration).show();
        } else if (this.cbExcludeKeywords.isChecked() && this.etExcludeKeywords.getText().toString().trim().length() == 0) {
            Context context = this.getApplicationContext();
            CharSequence text = this.getString(R.string.rule_err_exclude_keywords_empty);
            int duration = Toast.LENGTH_LONG;
            Toast.makeText(context, text, duration).show();
        } else if (this.cbFwdBySimCard.isChecked() && this.etFwdBySimCard.getText().toString().trim().length() == 0) {
            Context context = this.getApplicationContext();
            CharSequence text = this.getString(R.string.rule_err_send_sim_empty);
            int duration = Toast.LENGTH_LONG;
            Toast.makeText(context, text, duration).show();
        } else if (this.cbApplySimCard.isChecked() && (this.etApplySimCard.getText().toString().trim().length() == 0 || parseIntOrNull(this.etApplySimCardRealValue.getText().toString()) == null)) {
            Context context = this.getApplicationContext();
            CharSequence text = this.getString(R.string.rule_err_apply_sim_empty);
            int duration = Toast.LENGTH_LONG;
            Toast.makeText(context, text, duration).show();
        } else if (this.cbFwdToEmailAddresses.isChecked() && this.etRuleToEmailAddresses.getText().toString().trim().length() == 0) {
            Context context = this.getApplicationContext();
            CharSequence text = this.getString(R.string.rule_err_email_empty);
            int duration = Toast.LENGTH_LONG;
            Toast.makeText(context, text, duration).show();
        } else if (this.cbFwdToDingding.isChecked() && this.etRuleToDingding.getText().toString().trim().length() == 0) {
            Context context = this.getApplicationContext();
            CharSequence text = this.getString(R.string.rule_err_dingding_empty);
            int duration = Toast.LENGTH_LONG;
            Toast.makeText(context, text, duration).show();
        } else {
            // DingTalk targets: text containing a space is split on runs of whitespace and every
            // piece must be an http URL; text without a space must be one itself. For "u1 u2" both
            // pieces are checked, and one bad piece refuses the rule.
            boolean fwd2dingding = this.cbFwdToDingding.isChecked();
            if (fwd2dingding) {
                String fwd2dingdingWebhooks = this.etRuleToDingding.getText().toString().trim();
                boolean hasMultiRule = fwd2dingdingWebhooks.contains(" ");

                if (hasMultiRule) {
                    String[] items = fwd2dingdingWebhooks.split("\\s+");
                    for (String item : items) {
                        if (!TextUtils2.isHttpUrl(item)) {
                            Context context = this.getApplicationContext();
                            CharSequence text = this.getString(R.string.rule_err_dingding_invalid);
                            int duration = Toast.LENGTH_LONG;
                            Toast.makeText(context, text, duration).show();
                            return false;
                        }
                    }
                } else {
                    if (!TextUtils2.isHttpUrl(this.etRuleToDingding.getText().toString().trim())) {
                        Context context = this.getApplicationContext();
                        CharSequence text = this.getString(R.string.rule_err_dingding_invalid);
                        int duration = Toast.LENGTH_LONG;
                        Toast.makeText(context, text, duration).show();
                        return false;
                    }
                }
            }


            // Second chain of required-text checks, for Feishu, WeCom, Slack and Bark, again
            // falling through to the final return false on the first failure.
            if (this.cbFwdToFeishu.isChecked() && this.etRuleToFeishu.getText().toString().trim().length() == 0) {
                Context context = this.getApplicationContext();
                CharSequence text = this.getString(R.string.rule_err_feishu_empty);
                int duration = Toast.LENGTH_LONG;
                Toast.makeText(context, text, duration).show();
            } else if (this.cbFwdToQywx.isChecked() && this.etRuleToQywx.getText().toString().trim().length() == 0) {
                Context context = this.getApplicationContext();
                CharSequence text = this.getString(R.string.rule_err_qywx_empty);
                int duration = Toast.LENGTH_LONG;
                Toast.makeText(context, text, duration).show();
            } else if (this.cbFwdToSlack.isChecked() && this.etRuleToSlack.getText().toString().trim().length() == 0) {
                Context context = this.getApplicationContext();
                CharSequence text = this.getString(R.string.rule_err_slack_empty);
                int duration = Toast.LENGTH_LONG;
                Toast.makeText(context, text, duration).show();
            } else if (this.cbFwdByBark.isChecked() && this.etRuleToBark.getText().toString().trim().length() == 0) {
                Context context = this.getApplicationContext();
                CharSequence text = this.getString(R.string.rule_err_bark_empty);
                int duration = Toast.LENGTH_LONG;
                Toast.makeText(context, text, duration).show();
            } else {

                // Feishu, WeCom and Slack check pieces only when the whole trimmed text isn't an
                // http URL already: one valid URL skips the split, while several space-separated
                // URLs fail the whole-text test and are then checked one by one.
                if (this.cbFwdToFeishu.isChecked() && !TextUtils2.isHttpUrl(this.etRuleToFeishu.getText().toString().trim())) {
                    String fwd2FeishuWebhooks = this.etRuleToFeishu.getText().toString().trim();
                    boolean hasMultiRule = fwd2FeishuWebhooks.contains(" ");

                    if (hasMultiRule) {
                        String[] items = fwd2FeishuWebhooks.split("\\s+");
                        for (String item : items) {
                            if (!TextUtils2.isHttpUrl(item)) {
                                Context context = this.getApplicationContext();
                                CharSequence text = this.getString(R.string.rule_err_feishu_invalid);
                                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                                return false;
                            }
                        }
                    } else {
                        if (!TextUtils2.isHttpUrl(this.etRuleToFeishu.getText().toString().trim())) {
                            Context context = this.getApplicationContext();
                            CharSequence text = this.getString(R.string.rule_err_feishu_invalid);
                            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }
                }

                if (this.cbFwdToQywx.isChecked() && !TextUtils2.isHttpUrl(this.etRuleToQywx.getText().toString().trim())) {
                    String fwd2QywxWebhooks = this.etRuleToQywx.getText().toString().trim();
                    boolean hasMultiRule = fwd2QywxWebhooks.contains(" ");

                    if (hasMultiRule) {
                        String[] items = fwd2QywxWebhooks.split("\\s+");
                        for (String item : items) {
                            if (!TextUtils2.isHttpUrl(item)) {
                                Context context = this.getApplicationContext();
                                CharSequence text = this.getString(R.string.rule_err_qywx_invalid);
                                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                                return false;
                            }
                        }
                    } else {
                        if (!TextUtils2.isHttpUrl(this.etRuleToQywx.getText().toString().trim())) {
                            Context context = this.getApplicationContext();
                            CharSequence text = this.getString(R.string.rule_err_qywx_invalid);
                            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }
                }

                if (this.cbFwdToSlack.isChecked() && !TextUtils2.isHttpUrl(this.etRuleToSlack.getText().toString().trim())) {
                    String fwd2SlackWebhooks = this.etRuleToSlack.getText().toString().trim();
                    boolean hasMultiRule = fwd2SlackWebhooks.contains(" ");

                    if (hasMultiRule) {
                        String[] items = fwd2SlackWebhooks.split("\\s+");
                        for (String item : items) {
                            if (!TextUtils2.isHttpUrl(item)) {
                                Context context = this.getApplicationContext();
                                CharSequence text = this.getString(R.string.rule_err_slack_invalid);
                                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                                return false;
                            }
                        }
                    } else {
                        if (!TextUtils2.isHttpUrl(this.etRuleToSlack.getText().toString().trim())) {
                            Context context = this.getApplicationContext();
                            CharSequence text = this.getString(R.string.rule_err_slack_invalid);
                            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }
                }

                // Bark targets are separated by "@@" instead of spaces, and each piece must pass
                // TextUtils2.isBarkLink; pieces aren't trimmed, so "a @@b" checks "a " and "b".
                if (this.cbFwdByBark.isChecked()) {
                    String fwd2barkWebhooks = this.etRuleToBark.getText().toString().trim();
                    boolean hasMultiRule = fwd2barkWebhooks.contains("@@");

                    if (hasMultiRule) {
                        String[] items = fwd2barkWebhooks.split("@@");
                        for (String item : items) {
                            if (!TextUtils2.isBarkLink(item)) {
                                Context context = this.getApplicationContext();
                                CharSequence text = this.getString(R.string.rule_err_bark_invalid);
                                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                                return false;
                            }
                        }
                    } else {
                        if (!TextUtils2.isBarkLink(this.etRuleToBark.getText().toString().trim())) {
                            Context context = this.getApplicationContext();
                            CharSequence text = this.getString(R.string.rule_err_bark_invalid);
                            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }
                }

                // Third chain: Telegram needs usernames, a checked template needs content, and
                // each checked length option needs text.
                if (this.cbFwdToTelegram.isChecked() && this.etRuleToTelegram.getText().toString().trim().length() == 0) {
                    Context context = this.getApplicationContext();
                    CharSequence text = this.getString(R.string.rule_err_telegram_empty);
                    int duration = Toast.LENGTH_LONG;
                    Toast.makeText(context, text, duration).show();
                } else if (this.cbCustomTemplate.isChecked() && (customTemplateContent == null || customTemplateContent.length() == 0)) {
                    Context context = this.getApplicationContext();
                    CharSequence text = this.getString(R.string.rule_err_custom_template_empty);
                    int duration = Toast.LENGTH_LONG;
                    Toast.makeText(context, text, duration).show();
                } else if (this.cbOnlyFwdPrefixLength.isChecked() && this.etOnlyFwdPrefixLength.getText().toString().trim().length() == 0) {
                    Context context = this.getApplicationContext();
                    CharSequence text = this.getString(R.string.rule_err_prefix_length_empty);
                    int duration = Toast.LENGTH_LONG;
                    Toast.makeText(context, text, duration).show();
                } else if (this.cbOnlyFwdSuffixLength.isChecked() && this.etOnlyFwdSuffixLength.getText().toString().trim().length() == 0) {
                    Context context = this.getApplicationContext();
                    CharSequence text = this.getString(R.string.rule_err_suffix_length_empty);
                    int duration = Toast.LENGTH_LONG;
                    Toast.makeText(context, text, duration).show();
                } else {

                    // A checked length must parse to a positive integer; unparsable text becomes 0
                    // and so fails with the same message. The parsed value stays in the field that
                    // applyRuleOptions writes, so "12" saves 12.
                    if (this.cbOnlyFwdPrefixLength.isChecked()) {
                        try {
                            this.fwdPrefixLength = Integer.parseInt(this.etOnlyFwdPrefixLength.getText().toString().trim());
                        } catch (Exception ex) {
                            this.fwdPrefixLength = 0;
                        }

                        if (this.fwdPrefixLength <= 0) {
                            Context context = this.getApplicationContext();
                            CharSequence text = this.getString(R.string.rule_err_length_positive);
                            int duration = Toast.LENGTH_LONG;
                            Toast.makeText(context, text, duration).show();
                            return false;
                        }
                    }
                    if (this.cbOnlyFwdSuffixLength.isChecked()) {
                        try {
                            this.fwdSuffixLength = Integer.parseInt(this.etOnlyFwdSuffixLength.getText().toString().trim());
                        } catch (Exception ex) {
                            this.fwdSuffixLength = 0;
                        }
                        if (this.fwdSuffixLength <= 0) {
                            Context context = this.getApplicationContext();
                            CharSequence text = this.getString(R.string.rule_err_length_positive);
                            int duration = Toast.LENGTH_LONG;
                            Toast.makeText(context, text, duration).show();
                            return false;
                        }
                    }
                    // Prefix and suffix limits exclude each other: with both checked the rule is
                    // refused even when both counts are valid.
                    if (this.cbOnlyFwdPrefixLength.isChecked() && this.cbOnlyFwdSuffixLength.isChecked()) {
                        Context context = this.getApplicationContext();
                        CharSequence text = this.getString(R.string.rule_err_prefix_suffix_exclusive);
                        int duration = Toast.LENGTH_LONG;
                        Toast.makeText(context, text, duration).show();
                    } else if (this.cbFwdContentSettings.isChecked() && (this.fwdContentSettingsJson == null || this.fwdContentSettingsJson.length() == 0)) {
                        Context context = this.getApplicationContext();
                        CharSequence text = this.getString(R.string.rule_err_content_settings_empty);
                        int duration = Toast.LENGTH_LONG;
                        Toast.makeText(context, text, duration).show();
                    } else {
                        // Email targets must form a valid address list. If they do but email
                        // forwarding isn't enabled, a dialog offers the email setup screen (answer
                        // 0) or says the rule wasn't saved, and this call returns false without
                        // waiting for the answer.
                        if (this.cbFwdToEmailAddresses.isChecked() && this.etRuleToEmailAddresses.getText().toString().trim().length() > 0) {
                            boolean allValid = EmailAddressUtils.isValidAddressList(this.etRuleToEmailAddresses.getText().toString().trim());
                            if (!allValid) {
                                Context context = this.getApplicationContext();
                                CharSequence text = this.getString(R.string.rule_err_email_invalid);
                                int duration = Toast.LENGTH_LONG;
                                Toast.makeText(context, text, duration).show();
                                return false;
                            }
                            if (!EmailForwarder.isEmailForwardingEnabled(this)) {
                                DialogUtils.showConfirmDialog(this,
                                        R.string.dialog_title_prompt,
                                        R.string.email_not_set_open_settings, new DialogUtils.DialogCallback() {
                                            @Override
                                            public void onResult(int which) {
                                                if (which == 0) {
                                                    Intent intent = new Intent(EditRuleActivity.this, EditEmailActivity.class);
                                                    startActivity(intent);
                                                } else {
                                                    Toast.makeText(getApplicationContext(), R.string.email_not_set_rule_not_saved,
                                                            Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                return false;
                            }
                        }

                        // Time ranges, replace rules and dynamic replace rules count as set only
                        // when their JSON exists and the on-screen description is non-empty;
                        // onActivityResult clears the description when an editor returns an empty
                        // list.
                        if (this.cbTimeRange.isChecked() && (timeRangeJsonString == null || tvTimeRangeDesc.getText().length() == 0)) {
                            Context context = this.getApplicationContext();
                            CharSequence text = this.getString(R.string.rule_err_time_range_empty);
                            int duration = Toast.LENGTH_LONG;
                            Toast.makeText(context, text, duration).show();
                        } else if (this.cbReplaceRule.isChecked() && (replaceRuleJsonString == null || tvReplaceRuleDesc.getText().length() == 0)) {
                            Context context = this.getApplicationContext();
                            CharSequence text = this.getString(R.string.rule_err_replace_rule_empty);
                            int duration = Toast.LENGTH_LONG;
                            Toast.makeText(context, text, duration).show();
                        } else if (this.cbReplaceRuleDynamic.isChecked() && (replaceRuleDynamicJsonString == null || tvReplaceRuleDynamicDesc.getText().length() == 0)) {
                            Context context = this.getApplicationContext();
                            CharSequence text = this.getString(R.string.rule_err_replace_rule_dynamic_empty);
                            int duration = Toast.LENGTH_LONG;
                            Toast.makeText(context, text, duration).show();
                        } else if (this.cbOnlyFwdUnRead.isChecked() && etRuleOnlyFwdUnReadTimeLimit.getText().length() == 0) {
                            Context context = this.getApplicationContext();
                            CharSequence text = this.getString(R.string.rule_err_unread_limit_empty);
                            int duration = Toast.LENGTH_LONG;
                            Toast.makeText(context, text, duration).show();
                        } else {

                            // The unread limit must parse as a non-zero integer: "0" and
                            // non-numeric text are refused, while a negative value such as "-5"
                            // passes. Passing here is what lets applyRuleOptions parse the same
                            // text without a try block.
                            if (this.cbOnlyFwdUnRead.isChecked()) {
                                // 时间限制必须是非零整数
                                try {
                                    if (Integer.parseInt(etRuleOnlyFwdUnReadTimeLimit.getText().toString().trim()) == 0) {
                                        throw new Exception();
                                    }
                                } catch (Exception ex) {
                                    Context context = this.getApplicationContext();
                                    CharSequence text = this.getString(R.string.rule_err_unread_limit_invalid);
                                    int duration = Toast.LENGTH_LONG;
                                    Toast.makeText(context, text, duration).show();
                                    return false;
                                }
                            }

                            // WeChat needs chosen numbers and spare quota for them, checked by
                            // WxForwardHelper with the numbers and ruleMd5.
                            // WxForwardHelper.enableSwitch runs as soon as these pass, before the
                            // remaining checks and before the rule is written.
                            if (this.cbFwdWx.isChecked()) {
                                if (TextUtils2.isBlank(this.etRuleFwdWx.getText().toString())) {
                                    Context context = this.getApplicationContext();
                                    CharSequence text = this.getString(R.string.rule_err_wx_numbers_empty);
                                    int duration = Toast.LENGTH_LONG;
                                    Toast.makeText(context, text, duration).show();
                                    return false;
                                }

                                if (!WxForwardHelper.hasNumberQuotaLeft(this, this.etRuleFwdWx.getText().toString(), this.ruleMd5)) {


                                    Context context = this.getApplicationContext();
                                    CharSequence text = this.getString(R.string.wx_number_quota_exceeded);
                                    int duration = Toast.LENGTH_LONG;
                                    Toast.makeText(context, text, duration).show();
                                    return false;

                                }
                                WxForwardHelper.enableSwitch(this.getBaseContext());
                            }
                            // Net forwarding follows the same steps with FwdByNetPushUtils:
                            // receivers required, limit checked with ruleMd5, and forwarding
                            // enabled before the rule is written.
                            if (this.cbFwdByNet.isChecked()) {
                                if (TextUtils2.isBlank(this.etRuleFwdNet.getText().toString())) {
                                    Context context = this.getApplicationContext();
                                    CharSequence text = this.getString(R.string.rule_err_net_ids_empty);
                                    int duration = Toast.LENGTH_LONG;
                                    Toast.makeText(context, text, duration).show();
                                    return false;
                                }
                                if (!FwdByNetPushUtils.checkNumberLimit(this,
                                        this.etRuleFwdNet.getText().toString(), this.ruleMd5)) {
                                    Toast.makeText(
                                            this.getApplicationContext(),
                                            R.string.net_id_limit_exceeded,
                                            Toast.LENGTH_LONG).show();
                                    return false;
                                }
                                FwdByNetPushUtils.enableFwdByNet(this.getApplicationContext());
                            }
                            // SMS forwarding needs recipients; a blank list shows the toast and
                            // falls through to the final return false.
                            if (this.cbFwdBySms.isChecked() && TextUtils2.isBlank(this.etRuleTo.getText().toString())) {
                                Context context = this.getApplicationContext();
                                CharSequence text = this.getString(R.string.rule_err_sms_recipient_empty);
                                int duration = Toast.LENGTH_LONG;
                                Toast.makeText(context, text, duration).show();
                            } else {
                                if (this.cbExcludeNumbers.isChecked() && this.etExcludeNumbers.getText() != null && this.etExcludeNumbers.getText().toString().trim().length() > 0) {
                                    this.etExcludeNumbers.getText().toString().trim();
                                }

                                if (this.cbExcludeKeywords.isChecked() && this.etExcludeKeywords.getText() != null && this.etExcludeKeywords.getText().toString().trim().length() > 0) {
                                    this.etExcludeKeywords.getText().toString().trim();
                                }

                                // Group filtering needs groups; the displayed names field is
                                // tested here, while both save paths store the ids from the second
                                // field.
                                if (this.cbOnlyFwdContactGroups.isChecked() && TextUtils2.isBlank(this.etRuleOnlyInContactGroup.getText().toString())) {
                                    Context context = this.getApplicationContext();
                                    CharSequence text = this.getString(R.string.rule_err_contact_group_empty);
                                    int duration = Toast.LENGTH_LONG;
                                    Toast.makeText(context, text, duration).show();
                                    return false;
                                } else {

                                    if (ruleDesc.length() == 0) {
                                        Context context = this.getApplicationContext();
                                        CharSequence text = this.getString(R.string.rule_err_desc_empty);
                                        int duration = Toast.LENGTH_LONG;
                                        Toast.makeText(context, text, duration).show();
                                        return false;
                                    }

                                    // Type-dependent requirements: flagCounter needs sender
                                    // numbers, flagFirst needs content, and flagSecond needs both
                                    // after trimming.
                                    if (this.ruleType == ServerUrls.flagCounter && ruleFrom.length() == 0) {
                                        Context context = this.getApplicationContext();
                                        CharSequence text = this.getString(R.string.rule_err_sender_required);
                                        int duration = Toast.LENGTH_LONG;
                                        Toast.makeText(context, text, duration).show();
                                        return false;
                                    }

                                    if (this.ruleType == ServerUrls.flagFirst && fromContent.length() == 0) {
                                        Context context = this.getApplicationContext();
                                        CharSequence text = this.getString(R.string.rule_err_content_required);
                                        int duration = Toast.LENGTH_LONG;
                                        Toast.makeText(context, text, duration).show();
                                    } else if (this.ruleType == ServerUrls.flagSecond && (fromContent.trim().length() == 0 || ruleFrom.trim().length() == 0)) {
                                        Context context = this.getApplicationContext();
                                        CharSequence text = this.getString(R.string.rule_err_number_and_content_required);
                                        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                                    } else if (!forwardSMS && !(this.cbFwdToEmailAddresses.isChecked() && TextUtils2.isNotBlank(emailAddresses)) && !forwardToWeb && !fwdToWebhook && !fwdWx && !this.cbFwdByNet.isChecked() && !this.cbFwdToTelegram.isChecked() && !this.cbFwdToDingding.isChecked() && !this.cbFwdToFeishu.isChecked() && !this.cbFwdToQywx.isChecked() && !this.cbFwdToSlack.isChecked() && !this.cbFwdByBark.isChecked()) {

                                        // This branch is reached when no channel is chosen. Email
                                        // counts as a channel when its box is checked and its
                                        // address text is non-blank. Every other channel counts
                                        // only by its checkbox.
                                        Context context = this.getApplicationContext();
                                        CharSequence text = this.getString(R.string.rule_err_no_channel);
                                        int duration = Toast.LENGTH_LONG;
                                        Toast.makeText(context, text, duration).show();
                                    } else {
                                        // 申请短信发送权限
                                        requestSmsPermission(forwardSMS);

                                        Rule rule;
                                        // ruleMd5 null means the screen wasn't opened for a stored
                                        // rule, so a new rule is inserted. Without a license, a
                                        // stored count of 1 or more refuses the insert: with 0
                                        // stored rules the first rule is allowed, a second is not.
                                        if (ruleMd5 == null) {
                                            // 从未保存，重新保存
                                            // 如果不是高级用户，检查是否只有一条规则
                                            if (!LicenseUtils.hasLicense(this)) {
                                                // 不是 VIP 用户
                                                int countRules = RuleDao.countRules(this);
                                                if (countRules >= 1) {
                                                    // 禁止保存
                                                    Toast.makeText(this.getApplicationContext(), R.string.vip_needed_more_rules,
                                                            Toast.LENGTH_LONG).show();
                                                    return false;
                                                }
                                            }

                                            if (ruleDesc.length() > 0) {
                                                // New rules start enabled with fromNumberLike false
                                                // and equal create and update times;
                                                // applyRuleOptions fills the options shared with the
                                                // update path before the channel flags are set.
                                                rule = new Rule();
                                                rule.setDescription(ruleDesc);
                                                rule.setEnable(true);
                                                rule.setFromNumberLike(false);
                                                rule.setFromNumberMatchType(frontType);
                                                rule.setFromContentMatchType(rearType);
                                                rule.setType(ruleType);
                                                rule.setFrom(ruleFrom);
                                                rule.setFromContent(fromContent);
                                                rule.setFromContentCaseInsensitive(ruleFromContentOptionCaseInsensitive);
                                                rule.setFromContentDelimSpecial(ruleFromContentDelimSpecial);

                                                applyRuleOptions(rule);

                                                rule.setCreateTime(System.currentTimeMillis());
                                                rule.setUpdateTime(System.currentTimeMillis());
                                                rule.setToSms(forwardSMS);
                                                rule.setTo(ruleTo);
                                                rule.setCheckUnFwdHistory(this.checkUnFwdHistory);
                                                rule.setDeleteOriginSMS(cbDeleteOrigin.isChecked());
                                                rule.setReadAfterFwd(cbReadAfterFwd.isChecked());
                                                rule.setDisableWhenRoaming(cbDisableWhenRoaming.isChecked());
                                                rule.setFwdByNet(cbFwdByNet.isChecked());
                                                rule.setFwdByNetNumberJson(etRuleFwdNet.getText().toString());
                                                rule.setToWeb(forwardToWeb);
                                                rule.setFwdWebhook(fwdToWebhook);
                                                rule.setOnlyFwdContacts(cbOnlyFwdContacts.isChecked());
                                                rule.setOnlyFwdContactGroups(cbOnlyFwdContactGroups.isChecked());
                                                rule.setGroups(etRuleOnlyInContactGroup2.getText().toString());
                                                rule.setFwdWx(cbFwdWx.isChecked());
                                                rule.setFwdWxNumbersJson(etRuleFwdWx.getText().toString());
                                                rule.setFwdTelegram(cbFwdToTelegram.isChecked());
                                                rule.setFwdDingding(cbFwdToDingding.isChecked());
                                                rule.setFwdFeishu(cbFwdToFeishu.isChecked());
                                                rule.setFwdQywx(cbFwdToQywx.isChecked());
                                                rule.setFwdSlack(cbFwdToSlack.isChecked());
                                                rule.setFwdBark(cbFwdByBark.isChecked());
                                                rule.setFwdTelegramTargetUsernames(telegramAddresses);
                                                rule.setToDingdingUrl(dingdingAddresses);
                                                rule.setToFeishuUrl(feishuAddresses);
                                                rule.setToQywxUrl(qywxAddresses);

                                                // The Telegram license check runs on the built rule
                                                // before anything is written, so a refused rule
                                                // leaves storage unchanged. The rule then goes into
                                                // the "user.rules" store and the addition is logged
                                                // with the rule's text.
                                                try {
                                                    // 检查规则是否超出 license 限制（转发给多个人）
                                                    if (!checkTelegramLicense(rule)) {
                                                        DebugLog.recordDebug(this, "rule not match license limit,save abort.");
                                                        return false;
                                                    }
                                                    RuleDao.insertRule(this, rule, "user.rules");
                                                    Map<String, String> paramMap = new HashMap<String, String>();
                                                    paramMap.put("rule", rule.toString());
                                                    AppLog.logParams("ADD_MANUAL_RULE", paramMap);
                                                    Context context = this.getApplicationContext();
                                                    CharSequence text = this.getString(R.string.rule_added);
                                                    int duration = Toast.LENGTH_SHORT;
                                                    Toast.makeText(context, text, duration).show();
                                                } catch (Exception ex) {
                                                    DebugLog.logError("", ex);
                                                }
                                            } else {
                                                rule = null;
                                            }
                                        } else {
                                            // 保存过
                                            rule = RuleDao.findRule(this, ruleMd5, "user.rules");
                                            if (rule != null) {
                                                rule.setDescription(ruleDesc);
                                                rule.setFrom(ruleFrom);
                                                rule.setFromContent(fromContent);
                                                rule.setFromContentCaseInsensitive(ruleFromContentOptionCaseInsensitive);
                                                rule.setFromContentDelimSpecial(ruleFromContentDelimSpecial);
                                                rule.setFromNumberLike(false);
                                                rule.setFromNumberMatchType(frontType);
                                                rule.setFromContentMatchType(rearType);
                                                applyRuleOptions(rule);
                                                rule.setTo(ruleTo);
                                                rule.setToSms(forwardSMS);
                                                rule.setUpdateTime(System.currentTimeMillis());
                                                rule.setCheckUnFwdHistory(this.checkUnFwdHistory);

                                                rule.setDeleteOriginSMS(cbDeleteOrigin.isChecked());
                                                rule.setReadAfterFwd(cbReadAfterFwd.isChecked());
                                                rule.setDisableWhenRoaming(cbDisableWhenRoaming.isChecked());
                                                rule.setFwdByNet(cbFwdByNet.isChecked());
                                                rule.setFwdByNetNumberJson(etRuleFwdNet.getText().toString());
                                                rule.setToWeb(forwardToWeb);
                                                rule.setFwdWebhook(fwdToWebhook);
                                                rule.setOnlyFwdContacts(cbOnlyFwdContacts.isChecked());
                                                rule.setOnlyFwdContactGroups(cbOnlyFwdContactGroups.isChecked());
                                                rule.setGroups(etRuleOnlyInContactGroup2.getText().toString());
                                                rule.setFwdWx(cbFwdWx.isChecked());
                                                rule.setFwdWxNumbersJson(etRuleFwdWx.getText().toString());
                                                rule.setFwdTelegram(cbFwdToTelegram.isChecked());
                                                rule.setFwdFeishu(cbFwdToFeishu.isChecked());
                                                rule.setFwdQywx(cbFwdToQywx.isChecked());
                                                rule.setFwdSlack(cbFwdToSlack.isChecked());
                                                rule.setFwdBark(cbFwdByBark.isChecked());
                                                rule.setFwdDingding(cbFwdToDingding.isChecked());

                                                // 检查规则是否超出 license 限制（转发给多个人）
                                                if (!checkTelegramLicense(rule)) {
                                                    DebugLog.recordDebug(this, "rule not match license limit,save abort.");
                                                    return false;
                                                }
                                                RuleDao.updateRule(this, ruleMd5, rule);
                                                Context context = this.getApplicationContext();
                                                CharSequence text = this.getString(R.string.rule_updated);
                                                int duration = Toast.LENGTH_SHORT;
                                                Toast.makeText(context, text, duration).show();
                                                // Other components learn about the change through
                                                // this broadcast action, sent after the update has
                                                // been written.
                                                BroadcastUtils.sendBroadcast(this, "com.syvotec.wozhuan3.RULES_CHANGED");
                                            }
                                        }

                                        // The unforwarded-history scan starts only after an insert
                                        // or update when the option is on and a rule was built,
                                        // and it runs asynchronously.
                                        if (this.checkUnFwdHistory && rule != null) {
                                            SmsForwarder2.checkUnforwardedForRuleAsync(this, rule);
                                        }

                                        // Rule state is refreshed on both paths before success is
                                        // reported to the caller.
                                        AppConfigUtil.refreshRuleState(this);
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached by every toast-only failure in the if/else chains above.
        return false;

    }

    /**
     * Copies the options shared by both save paths from the checkboxes into the rule. Text targets
     * of unchecked options are written as empty strings and JSON lists as null, so switching an
     * option off clears it in storage. The SIM name and slot index are written only while their
     * options are on, leaving stored values in place otherwise, and the template JSON,
     * content-settings JSON and both length counts are written whatever their checkbox states.
     */
    private void applyRuleOptions(Rule rule) {
        if (cbExcludeKeywords.isChecked()) {
            rule.setExcludeKeywords(etExcludeKeywords.getText().toString().trim());
        } else {
            rule.setExcludeKeywords("");
        }
        if (cbFwdBySimCard.isChecked()) {
            rule.setFwdBySimCard(true);
            rule.setSimCard(etFwdBySimCard.getText().toString().trim());
        } else {
            rule.setFwdBySimCard(false);
        }
        // Besides the rule flag, this sets the SIM-info section's visibility, the same as
        // onCheckChangeIncludeSimCardInfo.
        if (cbIncludeSimCardInfo.isChecked()) {
            rule.setIncludeSimCard(true);
            llIncludeSimCardInfo.setVisibility(View.VISIBLE);
        } else {
            rule.setIncludeSimCard(false);
            llIncludeSimCardInfo.setVisibility(View.GONE);
        }
        if (cbApplySimCard.isChecked()) {
            rule.setApplySimCard(true);
            rule.setApplySimCardSlotIndex(etApplySimCardRealValue.getText().toString().trim());
        } else {
            rule.setApplySimCard(false);
        }
        if (cbExcludeNumbers.isChecked()) {
            rule.setExcludeNumbers(etExcludeNumbers.getText().toString().trim());
        } else {
            rule.setExcludeNumbers("");
        }
        if (cbFwdToEmailAddresses.isChecked()) {
            rule.setToEmailAddresses(etRuleToEmailAddresses.getText().toString().trim());
        } else {
            rule.setToEmailAddresses("");
        }
        // The webhook flag is written as off, with an empty URL, whenever the channel check fails,
        // whatever the checkbox shows.
        if (cbFwdToWebhook.isChecked() && AppUtils.isAppChannelContains(this)) {
            rule.setFwdWebhook(true);
            rule.setWebhookUrl(etRuleWebhookUrl.getText().toString().trim());
        } else {
            rule.setWebhookUrl("");
            rule.setFwdWebhook(false);
        }
        if (cbFwdToDingding.isChecked()) {
            rule.setToDingdingUrl(etRuleToDingding.getText().toString().trim());
        } else {
            rule.setToDingdingUrl("");
        }
        if (cbFwdToQywx.isChecked()) {
            rule.setToQywxUrl(etRuleToQywx.getText().toString().trim());
        } else {
            rule.setToQywxUrl("");
        }
        if (cbFwdToSlack.isChecked()) {
            rule.setToSlackUrl(etRuleToSlack.getText().toString().trim());
        } else {
            rule.setToSlackUrl("");
        }
        if (cbFwdByBark.isChecked()) {
            rule.setToBarkUrl(etRuleToBark.getText().toString().trim());
        } else {
            rule.setToBarkUrl("");
        }
        if (cbFwdToFeishu.isChecked()) {
            rule.setToFeishuUrl(etRuleToFeishu.getText().toString().trim());
        } else {
            rule.setToFeishuUrl("");
        }
        if (cbFwdToTelegram.isChecked()) {
            rule.setFwdTelegramTargetUsernames(etRuleToTelegram.getText().toString().trim());
        } else {
            rule.setFwdTelegramTargetUsernames("");
        }
        if (cbDeleteOrigin.isChecked()) {
            rule.setDeleteOriginSMS(true);
        } else {
            rule.setDeleteOriginSMS(false);
        }
        if (cbReadAfterFwd.isChecked()) {
            rule.setReadAfterFwd(true);
        } else {
            rule.setReadAfterFwd(false);
        }
        if (cbDisableWhenRoaming.isChecked()) {
            rule.setDisableWhenRoaming(true);
        } else {
            rule.setDisableWhenRoaming(false);
        }
        if (cbFwdByNet.isChecked()) {
            rule.setFwdByNet(true);
        } else {
            rule.setFwdByNet(false);
        }
        if (cbTimeRange.isChecked()) {
            rule.setTimeRangeJsonString(timeRangeJsonString);
        } else {
            rule.setTimeRangeJsonString(null);
        }
        if (cbReplaceRule.isChecked()) {
            rule.setReplaceRuleJsonString(replaceRuleJsonString);
        } else {
            rule.setReplaceRuleJsonString(null);
        }
        if (cbReplaceRuleDynamic.isChecked()) {
            rule.setReplaceRuleDynamicJsonString(replaceRuleDynamicJsonString);
        } else {
            rule.setReplaceRuleDynamicJsonString(null);
        }
        // Called from validateAndSaveRule, this parse follows the check that already parsed the
        // same text as a non-zero integer.
        if (cbOnlyFwdUnRead.isChecked()) {
            rule.setOnlyFwdUnRead(true);
            rule.setUnReadTimeLimit(Integer.parseInt(etRuleOnlyFwdUnReadTimeLimit.getText().toString().trim()));
        } else {
            rule.setOnlyFwdUnRead(false);
        }
        rule.setCustomTemplate(cbCustomTemplate.isChecked());
        rule.setCustomTemplateContent(customTemplateContent);
        rule.setFwdContentSettings(cbFwdContentSettings.isChecked());
        rule.setFwdContentSettingsJson(fwdContentSettingsJson);
        rule.setOnlyFwdPrefixLength(cbOnlyFwdPrefixLength.isChecked());
        rule.setOnlyFwdSuffixLength(cbOnlyFwdSuffixLength.isChecked());
        rule.setFwdPrefixLength(fwdPrefixLength);
        rule.setFwdSuffixLength(fwdSuffixLength);
    }

    /**
     * Save button handler. When any permission from AppUtils.getPermissionsForKeys is missing, it
     * asks whether to request them (answer 0) and doesn't save, so the button must be pressed
     * again afterwards. Otherwise it marks the save as confirmed, validates and saves, and on
     * success hands finish() to PermissionGuard.confirmAndRun together with whether enabled rules
     * exist; on failure the screen stays open with the toast.
     */
    public void onSaveRule(View view) {
        if (!PermissionUtils.hasAllPermissions(this, AppUtils.getPermissionsForKeys(this))) {
            DialogUtils.showConfirmDialog(this,
                    R.string.dialog_title_prompt,
                    R.string.rule_perms_missing, new DialogUtils.DialogCallback() {
                        @Override
                        public void onResult(int which) {
                            if (which == 0) {
                                PermissionUtils.requestPermissions(EditRuleActivity.this,
                                        EditRuleActivity.this, AppUtils.getPermissionsForKeys(EditRuleActivity.this));
                            }
                        }
                    });
        } else {
            saveConfirmed = true;
            if (validateAndSaveRule()) {
                PermissionGuard.confirmAndRun(
                        this,
                        PermissionGuard.hasEnabledRules(this),
                        R.string.perm_guard_rules_saved,
                        new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }
                );
            }
        }
    }

    /**
     * The custom web URL screen opens only when WebForwarder reports web forwarding as enabled;
     * otherwise the update prompt is shown.
     */
    public void onSetCustomWebUrl(View view) {
        if (WebForwarder.isWebForwardingEnabled(this)) {
            Context context = this.getBaseContext();
            Intent intent = new Intent(context, EditWebActivity.class);
            startActivity(intent);
        } else {
            UpdatePrompt.promptUpdateWithDesc(this, R.string.feature_needs_update_desc);
        }
    }

    public void onSetEmailTemplate(View view) {
        Context context = this.getBaseContext();
        Intent intent = new Intent(context, EditEmailFwdTemplateActivity.class);
        startActivity(intent);
    }

    public void onSetupEmail(View view) {
        Intent intent = new Intent(this, EditEmailActivity.class);
        startActivity(intent);
    }

    /**
     * Runs the same URL and channel checks as the save path, in the same order, then opens
     * WebhookTestResultActivity with the trimmed URL; nothing is saved.
     */
    public void onTestRuleWebhook(View view) {
        String webhookUrl = etRuleWebhookUrl.getText().toString().trim();
        if (TextUtils2.isBlank(webhookUrl)) {
            Toast.makeText(this, R.string.webhook_url_empty, Toast.LENGTH_LONG).show();
            return;
        }
        if (!isValidHttpUrl(webhookUrl)) {
            Toast.makeText(this, R.string.webhook_url_not_http, Toast.LENGTH_LONG).show();
            return;
        }
        if (!AppUtils.isAppChannelContains(this)) {
            UpdatePrompt.promptUpdateWithDesc(this, R.string.feature_needs_update_desc);
            return;
        }
        Intent intent = new Intent(this, WebhookTestResultActivity.class);
        intent.putExtra("webhookUrl", webhookUrl);
        startActivity(intent);
    }
}
