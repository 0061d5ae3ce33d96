/*
 * Connects an EditRuleActivity to the views of its rule-editing layout under ButterKnife's
 * Unbinder contract. The constructor looks up each view by resource id inside a source view and
 * checks its type, then stores it in a field on the activity. For checkboxes that have handlers,
 * it also keeps the raw view in a field of this class and attaches a listener that passes the new
 * checked state to the matching activity method. The activity then reads and writes those fields,
 * and checked-state changes flow back into it through the handlers. unbind() may be called at most
 * once; it clears every activity field the constructor set, detaches every listener and drops the
 * held views.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.syvotec.wozhuan3.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Implementing Unbinder lets the activity keep this object under the plain interface type and
 * release all its view references with a single unbind() call. One instance covers one bind,
 * because the constructor fills the fields and unbind() empties them with no way back.
 */
public class EditRuleActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind() runs, then becomes null. That null is the only
     * record that the bindings were cleared, and it is what makes a second unbind() call fail
     * instead of silently running again.
     */
    private EditRuleActivity target;

    /**
     * These fields hold the raw View of each checkbox that got a listener in the constructor, one
     * field per listener. They exist so unbind() can reach the same views to remove the listeners.
     * They are typed as plain View and cast back to CompoundButton where a listener is set or
     * removed; that cast cannot fail once castView has accepted the view as a CheckBox.
     */
    private View cbExcludeNumbersView;
    private View cbExcludeKeywordsView;
    private View cbFwdToTelegramView;
    private View cbFwdToEmailAddressesView;
    private View cbFwdToDingdingView;
    private View cbFwdToQywxView;
    private View cbFwdToSlackView;
    private View cbFwdByBarkView;
    private View cbFwdToFeishuView;
    private View cbTimeRangeView;
    private View cbReplaceRuleView;
    private View cbReplaceRuleDynamicView;
    private View cbFwdByNetView;
    private View cbFwdBySmsView;
    private View cbFwdToWebView;
    private View cbFwdToWebhookView;
    private View cbOnlyFwdContactsView;
    private View cbOnlyFwdContactGroupsView;
    private View cbOnlyFwdUnReadView;
    private View cbCheckUnFwdHistoryView;
    private View cbFwdWxView;
    private View cbCustomTemplateView;
    private View cbFwdContentSettingsView;
    private View cbFwdBySimCardView;
    private View cbIncludeSimCardInfoView;
    private View cbApplySimCardView;
    private View cbOnlyFwdPrefixLengthView;
    private View cbOnlyFwdSuffixLengthView;

    @UiThread
    public EditRuleActivity_ViewBinding(EditRuleActivity target, View source) {
        // Stored first so the instance can find the activity again in unbind(). The listeners
        // below never read this field; they capture the constructor parameter instead.
        this.target = target;

        // findRequiredViewAsType combines the lookup and the type check. It throws
        // IllegalStateException if the id is missing or the view is not a TextView. The quoted
        // description is used only to build that error message, so it has no effect at runtime
        // when binding succeeds.
        target.tvRuleFrom = Utils.findRequiredViewAsType(source, R.id.tv_rule_from, "field 'tvRuleFrom'", TextView.class);
        target.tvRuleFromContent = Utils.findRequiredViewAsType(source, R.id.tv_rule_from_content, "field 'tvRuleFromContent'", TextView.class);
        target.tvFromDesc = Utils.findRequiredViewAsType(source, R.id.tv_from_desc, "field 'tvFromDesc'", TextView.class);
        target.tvRuleDesc = Utils.findRequiredViewAsType(source, R.id.tv_rule_desc, "field 'tvRuleDesc'", TextView.class);
        // For a checkbox with a handler, binding takes three steps: find the raw view and keep it
        // in this class, cast it onto the activity field, then attach the listener. The
        // description names both the field and the handler method, so a failure message points at
        // both places that depend on this id.
        cbExcludeNumbersView = Utils.findRequiredView(source, R.id.cb_exclude_numbers, "field 'cbExcludeNumbers' and method 'onCheckChangedOfExcludeNumbers'");
        // castView checks the view found above against CheckBox and throws IllegalStateException
        // on a mismatch. That check is what makes the (CompoundButton) cast on the next statement
        // safe, since CheckBox extends CompoundButton.
        target.cbExcludeNumbers = Utils.castView(cbExcludeNumbersView, R.id.cb_exclude_numbers, "field 'cbExcludeNumbers'", CheckBox.class);
        ((CompoundButton) cbExcludeNumbersView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    // Only isChecked is passed on; buttonView is dropped, so the activity handler
                    // cannot tell which view fired except by which method was called. Attaching
                    // the listener does not call it, so the initial checked state from the layout
                    // never reaches the handler. Only later changes do, and setChecked notifies
                    // only when the state actually flips.
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The anonymous listener captures the constructor's target parameter, not
                        // this.target. It therefore keeps referring to the activity even after
                        // unbind() nulls the field, which is why unbind() must detach it
                        // explicitly. A setChecked call made by the activity itself, for example
                        // while filling the form from a stored rule, reaches this handler too,
                        // whenever it changes the state.
                        target.onCheckChangedOfExcludeNumbers(isChecked);
                    }
                });
        // Same pattern as the exclude-numbers checkbox, routed to onCheckChangedExcludeKeywords.
        // Its related text view and input are bound further down; order is irrelevant to the
        // handler because no handler can fire before the constructor returns.
        cbExcludeKeywordsView = Utils.findRequiredView(source, R.id.cb_exclude_keywords, "field 'cbExcludeKeywords' and method 'onCheckChangedExcludeKeywords'");
        target.cbExcludeKeywords = Utils.castView(cbExcludeKeywordsView, R.id.cb_exclude_keywords, "field 'cbExcludeKeywords'", CheckBox.class);
        ((CompoundButton) cbExcludeKeywordsView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedExcludeKeywords(isChecked);
                    }
                });
        // From here on, views without handlers are bound in one step. The class argument, not the
        // field name or id prefix, decides the check. etRuleFrom and etRuleTo are checked only as
        // TextView, so any TextView subclass in the layout is accepted for them.
        target.etRuleFromContent = Utils.findRequiredViewAsType(source, R.id.et_rule_from_content, "field 'etRuleFromContent'", EditText.class);
        target.etRuleFrom = Utils.findRequiredViewAsType(source, R.id.et_rule_from, "field 'etRuleFrom'", TextView.class);
        target.etRuleTo = Utils.findRequiredViewAsType(source, R.id.et_rule_to, "field 'etRuleTo'", TextView.class);
        target.spFromNumberMatch = Utils.findRequiredViewAsType(source, R.id.sp_from_number_match, "field 'spFromNumberMatch'", Spinner.class);
        target.spFromContentMatch = Utils.findRequiredViewAsType(source, R.id.sp_from_content_match, "field 'spFromContentMatch'", Spinner.class);
        // The runtime check follows the class given here, not the id's prefix. The view with id
        // rl_from must be a LinearLayout or a subclass, otherwise binding stops with
        // IllegalStateException. Any layout change for this id or llFromContent must keep that
        // type, and must match the type of the activity field as well.
        target.llFrom = Utils.findRequiredViewAsType(source, R.id.rl_from, "field 'llFrom'", LinearLayout.class);
        target.llFromContent = Utils.findRequiredViewAsType(source, R.id.rl_from_content, "field 'llFromContent'", RelativeLayout.class);
        // Two option checkboxes without handlers. Their state reaches the activity only when it
        // reads cbFromContentCaseOption or cbFromContentDelimSpecial itself; toggling them
        // triggers no callback.
        target.cbFromContentCaseOption = Utils.findRequiredViewAsType(source, R.id.cb_from_content_case_option, "field 'cbFromContentCaseOption'", CheckBox.class);
        target.cbFromContentDelimSpecial = Utils.findRequiredViewAsType(source, R.id.cb_from_content_delimspecial, "field 'cbFromContentDelimSpecial'", CheckBox.class);
        target.tvExcludeNumbersDesc = Utils.findRequiredViewAsType(source, R.id.tv_exclude_numbers_desc, "field 'tvExcludeNumbersDesc'", TextView.class);
        target.llExcludeNumbers = Utils.findRequiredViewAsType(source, R.id.rl_exclude_numbers, "field 'llExcludeNumbers'", LinearLayout.class);
        target.tvExcludeKeywordsDesc = Utils.findRequiredViewAsType(source, R.id.tv_exclude_keywords_desc, "field 'tvExcludeKeywordsDesc'", TextView.class);
        target.etExcludeKeywords = Utils.findRequiredViewAsType(source, R.id.et_exclude_keywords, "field 'etExcludeKeywords'", EditText.class);
        // etExcludeNumbers is checked as TextView, while etExcludeKeywords just above is checked
        // as EditText, so the layout constraints for the two inputs differ.
        target.etExcludeNumbers = Utils.findRequiredViewAsType(source, R.id.et_exclude_numbers, "field 'etExcludeNumbers'", TextView.class);

        // Each forwarding option from here on follows the same order: the checkbox with its
        // handler, then the container and input the activity works with. The handler is attached
        // before its container is bound. This is harmless because attaching the listener does not
        // invoke it, so the handler never sees a field that is not yet set.
        cbFwdToTelegramView = Utils.findRequiredView(source, R.id.cb_fwd_to_telegram, "field 'cbFwdToTelegram' and method 'onCheckChangedFwdToTelegram'");
        target.cbFwdToTelegram = Utils.castView(cbFwdToTelegramView, R.id.cb_fwd_to_telegram, "field 'cbFwdToTelegram'", CheckBox.class);
        ((CompoundButton) cbFwdToTelegramView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedFwdToTelegram(isChecked);
                    }
                });
        // Container and input for this option. They are plain references with no listeners, so
        // this class adds nothing further for them at unbind time besides nulling the activity
        // fields.
        target.llToTelegram = Utils.findRequiredViewAsType(source, R.id.rl_to_telegram, "field 'llToTelegram'", RelativeLayout.class);
        target.etRuleToTelegram = Utils.findRequiredViewAsType(source, R.id.et_rule_to_telegram, "field 'etRuleToTelegram'", TextView.class);

        // Email-address option: same three-step checkbox binding, routed to
        // onCheckChangedFwdToEmailAddresses, followed by its container and a TextView-checked
        // input.
        cbFwdToEmailAddressesView = Utils.findRequiredView(source, R.id.cb_fwd_to_email_addresses, "field 'cbFwdToEmailAddresses' and method 'onCheckChangedFwdToEmailAddresses'");
        target.cbFwdToEmailAddresses = Utils.castView(cbFwdToEmailAddressesView, R.id.cb_fwd_to_email_addresses, "field 'cbFwdToEmailAddresses'", CheckBox.class);
        ((CompoundButton) cbFwdToEmailAddressesView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedFwdToEmailAddresses(isChecked);
                    }
                });
        target.llToEmailAddresses = Utils.findRequiredViewAsType(source, R.id.rl_to_email_addresses, "field 'llToEmailAddresses'", RelativeLayout.class);
        target.etRuleToEmailAddresses = Utils.findRequiredViewAsType(source, R.id.et_rule_to_email_addresses, "field 'etRuleToEmailAddresses'", TextView.class);

        // Same pattern for the dingding option. Its input etRuleToDingding is checked as EditText,
        // unlike the TextView checks used for the Telegram and email inputs.
        cbFwdToDingdingView = Utils.findRequiredView(source, R.id.cb_fwd_to_dingding, "field 'cbFwdToDingding' and method 'onCheckChangedFwdToDingding'");
        target.cbFwdToDingding = Utils.castView(cbFwdToDingdingView, R.id.cb_fwd_to_dingding, "field 'cbFwdToDingding'", CheckBox.class);
        ((CompoundButton) cbFwdToDingdingView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedFwdToDingding(isChecked);
                    }
                });
        target.llToDingding = Utils.findRequiredViewAsType(source, R.id.rl_to_dingding, "field 'llToDingding'", RelativeLayout.class);
        target.etRuleToDingding = Utils.findRequiredViewAsType(source, R.id.et_rule_to_dingding, "field 'etRuleToDingding'", EditText.class);

        // Same pattern for the qywx option, forwarding the checked state to
        // onCheckChangedFwdToQywx; its container and EditText input follow.
        cbFwdToQywxView = Utils.findRequiredView(source, R.id.cb_fwd_to_qywx, "field 'cbFwdToQywx' and method 'onCheckChangedFwdToQywx'");
        target.cbFwdToQywx = Utils.castView(cbFwdToQywxView, R.id.cb_fwd_to_qywx, "field 'cbFwdToQywx'", CheckBox.class);
        ((CompoundButton) cbFwdToQywxView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedFwdToQywx(isChecked);
                    }
                });
        target.llToQywx = Utils.findRequiredViewAsType(source, R.id.rl_to_qywx, "field 'llToQywx'", RelativeLayout.class);
        target.etRuleToQywx = Utils.findRequiredViewAsType(source, R.id.et_rule_to_qywx, "field 'etRuleToQywx'", EditText.class);

        // Same pattern for the Slack option. The activity field is spelled rlFwdtoSlack, with a
        // lowercase t, and the assignment must match that exact spelling; the id is
        // rl_fwdto_slack.
        cbFwdToSlackView = Utils.findRequiredView(source, R.id.cb_fwd_to_slack, "field 'cbFwdToSlack' and method 'onCheckChangedFwdToSlack'");
        target.cbFwdToSlack = Utils.castView(cbFwdToSlackView, R.id.cb_fwd_to_slack, "field 'cbFwdToSlack'", CheckBox.class);
        ((CompoundButton) cbFwdToSlackView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedFwdToSlack(isChecked);
                    }
                });
        target.rlFwdtoSlack = Utils.findRequiredViewAsType(source, R.id.rl_fwdto_slack, "field 'rlFwdtoSlack'", RelativeLayout.class);
        target.etRuleToSlack = Utils.findRequiredViewAsType(source, R.id.et_rule_to_slack, "field 'etRuleToSlack'", EditText.class);

        // The field is cbFwdByBark but the handler called is onCheckChangedFwdToBark. Field, id,
        // handler name and the description text are tied together only by this code, so renaming
        // any of them means updating this binding by hand.
        cbFwdByBarkView = Utils.findRequiredView(source, R.id.cb_fwd_by_bark, "field 'cbFwdByBark' and method 'onCheckChangedFwdToBark'");
        target.cbFwdByBark = Utils.castView(cbFwdByBarkView, R.id.cb_fwd_by_bark, "field 'cbFwdByBark'", CheckBox.class);
        ((CompoundButton) cbFwdByBarkView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedFwdToBark(isChecked);
                    }
                });
        // ivWhatIsBark is bound only as a reference and gets no click listener here. Any tap
        // handling for it has to be installed by the activity.
        target.ivWhatIsBark = Utils.findRequiredViewAsType(source, R.id.iv_what_is_bark, "field 'ivWhatIsBark'", ImageView.class);
        target.llFwdByBark = Utils.findRequiredViewAsType(source, R.id.rl_fwd_by_bark, "field 'llFwdByBark'", RelativeLayout.class);
        target.etRuleToBark = Utils.findRequiredViewAsType(source, R.id.et_rule_to_bark, "field 'etRuleToBark'", EditText.class);

        // Same checkbox pattern for the feishu option. This anonymous listener carries @Override;
        // its behaviour is identical to the others.
        cbFwdToFeishuView = Utils.findRequiredView(source, R.id.cb_fwd_to_feishu, "field 'cbFwdToFeishu' and method 'onCheckChangedFwdToFeishu'");
        target.cbFwdToFeishu = Utils.castView(cbFwdToFeishuView, R.id.cb_fwd_to_feishu, "field 'cbFwdToFeishu'", CheckBox.class);
        ((CompoundButton) cbFwdToFeishuView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedFwdToFeishu(isChecked);
            }
        });
        target.llToFeishu = Utils.findRequiredViewAsType(source, R.id.rl_to_feishu, "field 'llToFeishu'", RelativeLayout.class);
        target.etRuleToFeishu = Utils.findRequiredViewAsType(source, R.id.et_rule_to_feishu, "field 'etRuleToFeishu'", EditText.class);

        // Three handler checkboxes are bound back to back. Their containers and description texts,
        // llTimeRange, llReplaceRule, llReplaceRuleDynamic and the tv...Desc views, are bound much
        // further down. This is safe because every field is set before the constructor returns,
        // and no handler can fire before then.
        cbTimeRangeView = Utils.findRequiredView(source, R.id.cb_time_range, "field 'cbTimeRange' and method 'onCheckChangedTimeRange'");
        target.cbTimeRange = Utils.castView(cbTimeRangeView, R.id.cb_time_range, "field 'cbTimeRange'", CheckBox.class);
        ((CompoundButton) cbTimeRangeView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedTimeRange(isChecked);
                    }
                });
        // Replace-rule checkbox, routed to onCheckChangedReplaceRule; the dynamic variant right
        // after uses its own view field and handler.
        cbReplaceRuleView = Utils.findRequiredView(source, R.id.cb_replace_rule, "field 'cbReplaceRule' and method 'onCheckChangedReplaceRule'");
        target.cbReplaceRule = Utils.castView(cbReplaceRuleView, R.id.cb_replace_rule, "field 'cbReplaceRule'", CheckBox.class);
        ((CompoundButton) cbReplaceRuleView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedReplaceRule(isChecked);
                    }
                });
        cbReplaceRuleDynamicView = Utils.findRequiredView(source, R.id.cb_replace_rule_dynamic, "field 'cbReplaceRuleDynamic' and method 'onCheckChangedReplaceRuleDynamic'");
        target.cbReplaceRuleDynamic = Utils.castView(cbReplaceRuleDynamicView, R.id.cb_replace_rule_dynamic, "field 'cbReplaceRuleDynamic'", CheckBox.class);
        ((CompoundButton) cbReplaceRuleDynamicView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedReplaceRuleDynamic(isChecked);
                    }
                });
        // Three plain checkboxes with no handlers. Changes to them are invisible to the activity
        // until it reads their state, and unbind() only nulls their fields because there is no
        // listener to remove.
        target.cbDeleteOrigin = Utils.findRequiredViewAsType(source, R.id.cb_delete_origin, "field 'cbDeleteOrigin'", CheckBox.class);
        target.cbReadAfterFwd = Utils.findRequiredViewAsType(source, R.id.cb_read_after_fwd, "field 'cbReadAfterFwd'", CheckBox.class);
        target.cbDisableWhenRoaming = Utils.findRequiredViewAsType(source, R.id.cb_disable_when_roaming, "field 'cbDisableWhenRoaming'", CheckBox.class);

        // Net forwarding checkbox with handler, then its help image ivWhatIsNet, which gets no
        // click listener here.
        cbFwdByNetView = Utils.findRequiredView(source, R.id.cb_fwd_by_net, "field 'cbFwdByNet' and method 'onCheckChangedFwdByNet'");
        target.cbFwdByNet = Utils.castView(cbFwdByNetView, R.id.cb_fwd_by_net, "field 'cbFwdByNet'", CheckBox.class);
        ((CompoundButton) cbFwdByNetView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedFwdByNet(isChecked);
                    }
                });
        target.ivWhatIsNet = Utils.findRequiredViewAsType(source, R.id.iv_what_is_net, "field 'ivWhatIsNet'", ImageView.class);
        // The SMS checkbox gets its own handler. llTo and etRuleFwdNet, bound right after it, are
        // plain references; nothing here links either of them to a particular checkbox.
        cbFwdBySmsView = Utils.findRequiredView(source, R.id.cb_fwd_by_sms, "field 'cbFwdBySms' and method 'onCheckChangedFwdBySms'");
        target.cbFwdBySms = Utils.castView(cbFwdBySmsView, R.id.cb_fwd_by_sms, "field 'cbFwdBySms'", CheckBox.class);
        ((CompoundButton) cbFwdBySmsView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedFwdBySms(isChecked);
                    }
                });
        target.llTo = Utils.findRequiredViewAsType(source, R.id.rl_to, "field 'llTo'", RelativeLayout.class);
        target.etRuleFwdNet = Utils.findRequiredViewAsType(source, R.id.et_rule_fwd_net, "field 'etRuleFwdNet'", EditText.class);

        // The web option binds only its checkbox and container. The related btnSetCustomWebUrl is
        // bound much later, with no listener.
        cbFwdToWebView = Utils.findRequiredView(source, R.id.cb_fwd_to_web, "field 'cbFwdToWeb' and method 'onCheckChangedFwdToWeb'");
        target.cbFwdToWeb = Utils.castView(cbFwdToWebView, R.id.cb_fwd_to_web, "field 'cbFwdToWeb'", CheckBox.class);
        ((CompoundButton) cbFwdToWebView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedFwdToWeb(isChecked);
                    }
                });
        target.rlFwdToWeb = Utils.findRequiredViewAsType(source, R.id.rl_fwdto_web, "field 'rlFwdToWeb'", RelativeLayout.class);

        // Webhook option: checkbox with handler, container, and the URL input, which the activity
        // field names etRuleWebhookUrl while its id is et_rule_to_webhook.
        cbFwdToWebhookView = Utils.findRequiredView(source, R.id.cb_fwd_to_webhook, "field 'cbFwdToWebhook' and method 'onCheckChangedFwdToWebhook'");
        target.cbFwdToWebhook = Utils.castView(cbFwdToWebhookView, R.id.cb_fwd_to_webhook, "field 'cbFwdToWebhook'", CheckBox.class);
        ((CompoundButton) cbFwdToWebhookView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedFwdToWebhook(isChecked);
                    }
                });
        target.rlFwdToWebhook = Utils.findRequiredViewAsType(source, R.id.rl_fwdto_webhook, "field 'rlFwdToWebhook'", RelativeLayout.class);
        target.etRuleWebhookUrl = Utils.findRequiredViewAsType(source, R.id.et_rule_to_webhook, "field 'etRuleWebhookUrl'", EditText.class);

        // Three contact and unread filters each get their own handler. The unread time-limit and
        // contact-group containers and inputs follow as plain references.
        cbOnlyFwdContactsView = Utils.findRequiredView(source, R.id.cb_only_fwd_contacts, "field 'cbOnlyFwdContacts' and method 'onCheckChangedOnlyFwdContacts'");
        target.cbOnlyFwdContacts = Utils.castView(cbOnlyFwdContactsView, R.id.cb_only_fwd_contacts, "field 'cbOnlyFwdContacts'", CheckBox.class);
        ((CompoundButton) cbOnlyFwdContactsView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedOnlyFwdContacts(isChecked);
                    }
                });

        cbOnlyFwdContactGroupsView = Utils.findRequiredView(source, R.id.cb_only_fwd_contact_groups, "field 'cbOnlyFwdContactGroups' and method 'onCheckChangedOnlyFwdContactGroups'");
        target.cbOnlyFwdContactGroups = Utils.castView(cbOnlyFwdContactGroupsView, R.id.cb_only_fwd_contact_groups, "field 'cbOnlyFwdContactGroups'", CheckBox.class);
        ((CompoundButton) cbOnlyFwdContactGroupsView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedOnlyFwdContactGroups(isChecked);
                    }
                });

        cbOnlyFwdUnReadView = Utils.findRequiredView(source, R.id.cb_only_fwd_unread, "field 'cbOnlyFwdUnRead' and method 'onCheckChangedOnlyFwdUnRead'");
        target.cbOnlyFwdUnRead = Utils.castView(cbOnlyFwdUnReadView, R.id.cb_only_fwd_unread, "field 'cbOnlyFwdUnRead'", CheckBox.class);
        ((CompoundButton) cbOnlyFwdUnReadView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedOnlyFwdUnRead(isChecked);
                    }
                });
        // Container and EditText for the unread time limit. They are bound with no listener, so
        // edits are seen only when the activity reads etRuleOnlyFwdUnReadTimeLimit.
        target.llEtRuleFwdUnRead = Utils.findRequiredViewAsType(source, R.id.ll_rule_fwd_unread_time_limit, "field 'llEtRuleFwdUnRead'", LinearLayout.class);
        target.etRuleOnlyFwdUnReadTimeLimit = Utils.findRequiredViewAsType(source, R.id.et_rule_fwd_unread_time_limit, "field 'etRuleOnlyFwdUnReadTimeLimit'", EditText.class);

        // The contact-group section has one container and two separate EditText inputs. The second
        // one is bound under its own id, et_rule_in_contact_group2, and must exist in the layout
        // as well.
        target.llEtRuleOnlyInContactGroup = Utils.findRequiredViewAsType(source, R.id.ll_rule_in_contact_group, "field 'llEtRuleOnlyInContactGroup'", LinearLayout.class);
        target.etRuleOnlyInContactGroup = Utils.findRequiredViewAsType(source, R.id.et_rule_in_contact_group, "field 'etRuleOnlyInContactGroup'", EditText.class);
        target.etRuleOnlyInContactGroup2 = Utils.findRequiredViewAsType(source, R.id.et_rule_in_contact_group2, "field 'etRuleOnlyInContactGroup2'", EditText.class);

        // Containers and description texts for the time-range and replace-rule checkboxes bound
        // earlier. They are grouped here, away from their checkboxes, without any effect on
        // behaviour.
        target.llTimeRange = Utils.findRequiredViewAsType(source, R.id.ll_time_range, "field 'llTimeRange'", LinearLayout.class);
        target.llReplaceRule = Utils.findRequiredViewAsType(source, R.id.ll_replace_rule, "field 'llReplaceRule'", LinearLayout.class);
        target.llReplaceRuleDynamic = Utils.findRequiredViewAsType(source, R.id.ll_replace_rule_dynamic, "field 'llReplaceRuleDynamic'", LinearLayout.class);
        target.tvTimeRangeDesc = Utils.findRequiredViewAsType(source, R.id.tv_time_range_desc, "field 'tvTimeRangeDesc'", TextView.class);
        target.tvReplaceRuleDesc = Utils.findRequiredViewAsType(source, R.id.tv_replace_rule_desc, "field 'tvReplaceRuleDesc'", TextView.class);
        target.tvReplaceRuleDynamicDesc = Utils.findRequiredViewAsType(source, R.id.tv_replace_rule_dynamic_desc, "field 'tvReplaceRuleDynamicDesc'", TextView.class);

        // Check-unforwarded-history checkbox with its handler, followed by its description
        // TextView.
        cbCheckUnFwdHistoryView = Utils.findRequiredView(source, R.id.cb_check_unfwd_history, "field 'cbCheckUnFwdHistory' and method 'onCheckChangedCheckUnFwdHistory'");
        target.cbCheckUnFwdHistory = Utils.castView(cbCheckUnFwdHistoryView, R.id.cb_check_unfwd_history, "field 'cbCheckUnFwdHistory'", CheckBox.class);
        ((CompoundButton) cbCheckUnFwdHistoryView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedCheckUnFwdHistory(isChecked);
                    }
                });
        target.tvCheckUnFwdHistoryDesc = Utils.findRequiredViewAsType(source, R.id.tv_check_unfwd_history_desc, "field 'tvCheckUnFwdHistoryDesc'", TextView.class);

        // The handler is named onCheckChangedcbFwdWx, with the lowercase cb inside it. The call
        // must use that exact name, or the class will not compile against the activity.
        cbFwdWxView = Utils.findRequiredView(source, R.id.cb_fwd_wx, "field 'cbFwdWx' and method 'onCheckChangedcbFwdWx'");
        target.cbFwdWx = Utils.castView(cbFwdWxView, R.id.cb_fwd_wx, "field 'cbFwdWx'", CheckBox.class);
        ((CompoundButton) cbFwdWxView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedcbFwdWx(isChecked);
                    }
                });
        // Input and container for the wx option, then llFwdNet, a container bound on its own with
        // no checkbox alongside it.
        target.etRuleFwdWx = Utils.findRequiredViewAsType(source, R.id.et_rule_fwd_wx, "field 'etRuleFwdWx'", EditText.class);
        target.llFwdWx = Utils.findRequiredViewAsType(source, R.id.rl_fwd_wx, "field 'llFwdWx'", RelativeLayout.class);
        target.llFwdNet = Utils.findRequiredViewAsType(source, R.id.rl_fwd_net, "field 'llFwdNet'", RelativeLayout.class);

        // Custom-template checkbox with handler. Its container and display TextView follow, and
        // the activity reads and sets them directly.
        cbCustomTemplateView = Utils.findRequiredView(source, R.id.cb_custom_template, "field 'cbCustomTemplate' and method 'onCheckChangedCustomTemplate'");
        target.cbCustomTemplate = Utils.castView(cbCustomTemplateView, R.id.cb_custom_template, "field 'cbCustomTemplate'", CheckBox.class);
        ((CompoundButton) cbCustomTemplateView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedCustomTemplate(isChecked);
                    }
                });
        target.llCustomTemplate = Utils.findRequiredViewAsType(source, R.id.ll_fwd_custom_template, "field 'llCustomTemplate'", LinearLayout.class);
        target.tvCustomTemplate = Utils.findRequiredViewAsType(source, R.id.tv_fwd_custom_template, "field 'tvCustomTemplate'", TextView.class);
        // Forward-content-settings checkbox with handler, then its container and the TextView that
        // shows the settings content.
        cbFwdContentSettingsView = Utils.findRequiredView(source, R.id.cb_fwd_content_settings, "field 'cbFwdContentSettings' and method 'onCheckChangedFwdContentSettings'");
        target.cbFwdContentSettings = Utils.castView(cbFwdContentSettingsView, R.id.cb_fwd_content_settings, "field 'cbFwdContentSettings'", CheckBox.class);
        ((CompoundButton) cbFwdContentSettingsView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedFwdContentSettings(isChecked);
                    }
                });
        target.llFwdContentSettings = Utils.findRequiredViewAsType(source, R.id.ll_fwd_content_settings, "field 'llFwdContentSettings'", LinearLayout.class);
        target.tvFwdContentSettings = Utils.findRequiredViewAsType(source, R.id.tv_fwd_content_settings_content, "field 'tvFwdContentSettings'", TextView.class);

        // btnSetCustomWebUrl is checked as TextView and gets no click listener here, so the
        // activity must wire any click behaviour itself.
        target.btnSetCustomWebUrl = Utils.findRequiredViewAsType(source, R.id.btn_set_custom_web_url, "field 'btnSetCustomWebUrl'", TextView.class);
        // The id is cb_frd_by_sim_card, spelled frd, while the field is cbFwdBySimCard. The id
        // must match the layout exactly; the handler is onCheckChangedSimCard.
        cbFwdBySimCardView = Utils.findRequiredView(source, R.id.cb_frd_by_sim_card, "field 'cbFwdBySimCard' and method 'onCheckChangedSimCard'");
        target.cbFwdBySimCard = Utils.castView(cbFwdBySimCardView, R.id.cb_frd_by_sim_card, "field 'cbFwdBySimCard'", CheckBox.class);
        ((CompoundButton) cbFwdBySimCardView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedSimCard(isChecked);
                    }
                });
        // The handler name here is onCheckChangeIncludeSimCardInfo, without the d that the other
        // handlers use after Change.
        cbIncludeSimCardInfoView = Utils.findRequiredView(source, R.id.cb_include_sim_card_info, "field 'cbIncludeSimCardInfo' and method 'onCheckChangeIncludeSimCardInfo'");
        target.cbIncludeSimCardInfo = Utils.castView(cbIncludeSimCardInfoView, R.id.cb_include_sim_card_info, "field 'cbIncludeSimCardInfo'", CheckBox.class);
        ((CompoundButton) cbIncludeSimCardInfoView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangeIncludeSimCardInfo(isChecked);
                    }
                });
        target.llIncludeSimCardInfo = Utils.findRequiredViewAsType(source, R.id.ll_ex_sim_info, "field 'llIncludeSimCardInfo'", LinearLayout.class);
        // Apply-SIM-card checkbox with handler. The related inputs and containers bound after it
        // are plain references that the activity reads.
        cbApplySimCardView = Utils.findRequiredView(source, R.id.cb_apply_sim_card, "field 'cbApplySimCard' and method 'onCheckChangedApplySimCard'");
        target.cbApplySimCard = Utils.castView(cbApplySimCardView, R.id.cb_apply_sim_card, "field 'cbApplySimCard'", CheckBox.class);
        ((CompoundButton) cbApplySimCardView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedApplySimCard(isChecked);
                    }
                });
        target.etApplySimCardRealValue = Utils.findRequiredViewAsType(source, R.id.et_apply_sim_card_realValue, "field 'etApplySimCardRealValue'", EditText.class);
        target.rlApplySimCard = Utils.findRequiredViewAsType(source, R.id.rl_apply_sim_card, "field 'rlApplySimCard'", RelativeLayout.class);
        target.rlFwdBySimCard = Utils.findRequiredViewAsType(source, R.id.rl_fwd_by_sim_card, "field 'rlFwdBySimCard'", RelativeLayout.class);
        target.etFwdBySimCard = Utils.findRequiredViewAsType(source, R.id.et_rule_fwd_by_sim_card, "field 'etFwdBySimCard'", EditText.class);
        target.etApplySimCard = Utils.findRequiredViewAsType(source, R.id.et_apply_sim_card, "field 'etApplySimCard'", EditText.class);
        // The prefix-length container is bound before its checkbox, reversing the usual order in
        // this constructor. That is harmless, because none of these handlers can run during
        // construction.
        target.rlOnlyFwdPrefixLength = Utils.findRequiredViewAsType(source, R.id.rl_only_fwd_prefix_length, "field 'rlOnlyFwdPrefixLength'", RelativeLayout.class);
        cbOnlyFwdPrefixLengthView = Utils.findRequiredView(source, R.id.cb_only_fwd_prefix_length, "field 'cbOnlyFwdPrefixLength' and method 'onCheckChangedOnlyFwdPrefixLength'");
        target.cbOnlyFwdPrefixLength = Utils.castView(cbOnlyFwdPrefixLengthView, R.id.cb_only_fwd_prefix_length, "field 'cbOnlyFwdPrefixLength'", CheckBox.class);
        ((CompoundButton) cbOnlyFwdPrefixLengthView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedOnlyFwdPrefixLength(isChecked);
                    }
                });

        target.etOnlyFwdPrefixLength = Utils.findRequiredViewAsType(source, R.id.et_only_fwd_prefix_length, "field 'etOnlyFwdPrefixLength'", EditText.class);
        target.tvOnlyFwdPrefixLengthDesc = Utils.findRequiredViewAsType(source, R.id.tv_only_fwd_prefix_length_desc, "field 'tvOnlyFwdPrefixLengthDesc'", TextView.class);
        target.tvOnlyFwdSuffixLengthDesc = Utils.findRequiredViewAsType(source, R.id.tv_only_fwd_suffix_length_desc, "field 'tvOnlyFwdSuffixLengthDesc'", TextView.class);
        target.rlOnlyFwdSuffixLength = Utils.findRequiredViewAsType(source, R.id.rl_only_fwd_suffix_length, "field 'rlOnlyFwdSuffixLength'", RelativeLayout.class);
        // Suffix-length checkbox, the last handler wired. Its description text and container are
        // already bound just above it.
        cbOnlyFwdSuffixLengthView = Utils.findRequiredView(source, R.id.cb_only_fwd_suffix_length, "field 'cbOnlyFwdSuffixLength' and method 'onCheckChangedOnlyFwdSuffixLength'");
        target.cbOnlyFwdSuffixLength = Utils.castView(cbOnlyFwdSuffixLengthView, R.id.cb_only_fwd_suffix_length, "field 'cbOnlyFwdSuffixLength'", CheckBox.class);
        ((CompoundButton) cbOnlyFwdSuffixLengthView).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        target.onCheckChangedOnlyFwdSuffixLength(isChecked);
                    }
                });

        // Last lookup. If the constructor returns, every activity field and every listener-view
        // field in this class is non-null, and unbind() depends on that for its casts.
        target.etOnlyFwdSuffixLength = Utils.findRequiredViewAsType(source, R.id.et_only_fwd_suffix_length, "field 'etOnlyFwdSuffixLength'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local so the field can be nulled right away while the body still reaches the
        // activity through the local.
        EditRuleActivity target = this.target;
        // Guards against a second call. For example, the first unbind() sets this.target to null,
        // so a second one reads null here and throws IllegalStateException("Bindings already
        // cleared.") before touching any view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other work, so even if something below threw, a retry would hit the
        // guard instead of running a partial second pass.
        this.target = null;

        // Nulls every activity field the constructor assigned, checked one by one against the
        // constructor. After this the activity holds no references to these views, and any later
        // access to them in the activity throws NullPointerException.
        target.tvRuleFrom = null;
        target.tvRuleFromContent = null;
        target.tvFromDesc = null;
        target.tvRuleDesc = null;
        target.cbExcludeNumbers = null;
        target.cbExcludeKeywords = null;
        target.etRuleFromContent = null;
        target.etRuleFrom = null;
        target.etRuleTo = null;
        target.spFromNumberMatch = null;
        target.spFromContentMatch = null;
        target.llFrom = null;
        target.llFromContent = null;
        target.cbFromContentCaseOption = null;
        target.cbFromContentDelimSpecial = null;
        target.tvExcludeNumbersDesc = null;
        target.llExcludeNumbers = null;
        target.tvExcludeKeywordsDesc = null;
        target.etExcludeKeywords = null;
        target.etExcludeNumbers = null;

        target.cbFwdToTelegram = null;
        target.llToTelegram = null;
        target.etRuleToTelegram = null;

        target.cbFwdToEmailAddresses = null;
        target.llToEmailAddresses = null;
        target.etRuleToEmailAddresses = null;

        target.cbFwdToDingding = null;
        target.llToDingding = null;
        target.etRuleToDingding = null;

        target.cbFwdToQywx = null;
        target.llToQywx = null;
        target.etRuleToQywx = null;

        target.cbFwdToSlack = null;
        target.rlFwdtoSlack = null;
        target.etRuleToSlack = null;

        target.cbFwdByBark = null;
        target.ivWhatIsBark = null;
        target.llFwdByBark = null;
        target.etRuleToBark = null;

        target.cbFwdToFeishu = null;
        target.llToFeishu = null;
        target.etRuleToFeishu = null;

        target.cbTimeRange = null;
        target.cbReplaceRule = null;
        target.cbReplaceRuleDynamic = null;
        target.cbDeleteOrigin = null;
        target.cbReadAfterFwd = null;
        target.cbDisableWhenRoaming = null;
        target.cbFwdByNet = null;
        target.ivWhatIsNet = null;
        target.cbFwdBySms = null;
        target.llTo = null;
        target.etRuleFwdNet = null;

        target.cbFwdToWeb = null;
        target.rlFwdToWeb = null;

        target.cbFwdToWebhook = null;
        target.rlFwdToWebhook = null;
        target.etRuleWebhookUrl = null;

        target.cbOnlyFwdContacts = null;
        target.cbOnlyFwdContactGroups = null;
        target.cbOnlyFwdUnRead = null;
        target.llEtRuleFwdUnRead = null;
        target.etRuleOnlyFwdUnReadTimeLimit = null;
        target.llEtRuleOnlyInContactGroup = null;
        target.etRuleOnlyInContactGroup = null;
        target.etRuleOnlyInContactGroup2 = null;
        target.llTimeRange = null;
        target.llReplaceRule = null;
        target.llReplaceRuleDynamic = null;
        target.tvTimeRangeDesc = null;
        target.tvReplaceRuleDesc = null;
        target.tvReplaceRuleDynamicDesc = null;

        target.cbCheckUnFwdHistory = null;
        target.tvCheckUnFwdHistoryDesc = null;
        target.cbFwdWx = null;
        target.etRuleFwdWx = null;
        target.llFwdWx = null;
        target.llFwdNet = null;

        target.cbCustomTemplate = null;
        target.llCustomTemplate = null;
        target.tvCustomTemplate = null;

        target.cbFwdContentSettings = null;
        target.llFwdContentSettings = null;
        target.tvFwdContentSettings = null;

        target.btnSetCustomWebUrl = null;
        target.cbFwdBySimCard = null;
        target.cbIncludeSimCardInfo = null;
        target.llIncludeSimCardInfo = null;
        target.cbApplySimCard = null;
        target.etApplySimCardRealValue = null;
        target.rlApplySimCard = null;
        target.rlFwdBySimCard = null;
        target.etFwdBySimCard = null;
        target.etApplySimCard = null;
        target.rlOnlyFwdPrefixLength = null;
        target.cbOnlyFwdPrefixLength = null;
        target.etOnlyFwdPrefixLength = null;
        target.tvOnlyFwdPrefixLengthDesc = null;
        target.tvOnlyFwdSuffixLengthDesc = null;
        target.rlOnlyFwdSuffixLength = null;
        target.cbOnlyFwdSuffixLength = null;
        // Last activity field. The listener views come next: each listener captured the activity
        // during construction, so the listener itself must be removed from its checkbox to break
        // that link.
        target.etOnlyFwdSuffixLength = null;

        ((CompoundButton) cbExcludeNumbersView).setOnCheckedChangeListener(null);
        // Passing null removes the forwarding listener, so the checkbox no longer reaches the
        // activity. Only then is the field dropped; nulling it first would leave nothing to detach
        // through.
        cbExcludeNumbersView = null;
        ((CompoundButton) cbExcludeKeywordsView).setOnCheckedChangeListener(null);
        cbExcludeKeywordsView = null;
        ((CompoundButton) cbFwdToTelegramView).setOnCheckedChangeListener(null);
        cbFwdToTelegramView = null;
        ((CompoundButton) cbFwdToEmailAddressesView).setOnCheckedChangeListener(null);
        cbFwdToEmailAddressesView = null;
        ((CompoundButton) cbFwdToDingdingView).setOnCheckedChangeListener(null);
        cbFwdToDingdingView = null;
        ((CompoundButton) cbFwdToQywxView).setOnCheckedChangeListener(null);
        cbFwdToQywxView = null;
        ((CompoundButton) cbFwdToSlackView).setOnCheckedChangeListener(null);
        cbFwdToSlackView = null;
        ((CompoundButton) cbFwdByBarkView).setOnCheckedChangeListener(null);
        cbFwdByBarkView = null;
        ((CompoundButton) cbFwdToFeishuView).setOnCheckedChangeListener(null);
        // The feishu listener is detached the same way as the rest, even though it was written
        // with @Override.
        cbFwdToFeishuView = null;
        ((CompoundButton) cbTimeRangeView).setOnCheckedChangeListener(null);
        cbTimeRangeView = null;
        ((CompoundButton) cbReplaceRuleView).setOnCheckedChangeListener(null);
        cbReplaceRuleView = null;
        ((CompoundButton) cbReplaceRuleDynamicView).setOnCheckedChangeListener(null);
        cbReplaceRuleDynamicView = null;
        ((CompoundButton) cbFwdByNetView).setOnCheckedChangeListener(null);
        cbFwdByNetView = null;
        ((CompoundButton) cbFwdBySmsView).setOnCheckedChangeListener(null);
        cbFwdBySmsView = null;
        ((CompoundButton) cbFwdToWebView).setOnCheckedChangeListener(null);
        cbFwdToWebView = null;
        ((CompoundButton) cbFwdToWebhookView).setOnCheckedChangeListener(null);
        cbFwdToWebhookView = null;
        ((CompoundButton) cbOnlyFwdContactsView).setOnCheckedChangeListener(null);
        cbOnlyFwdContactsView = null;
        ((CompoundButton) cbOnlyFwdContactGroupsView).setOnCheckedChangeListener(null);
        cbOnlyFwdContactGroupsView = null;
        ((CompoundButton) cbOnlyFwdUnReadView).setOnCheckedChangeListener(null);
        cbOnlyFwdUnReadView = null;
        ((CompoundButton) cbCheckUnFwdHistoryView).setOnCheckedChangeListener(null);
        // The detach order here follows the field declarations rather than the constructor; either
        // order has the same effect, as long as each view is detached before its field is nulled.
        cbCheckUnFwdHistoryView = null;
        ((CompoundButton) cbFwdWxView).setOnCheckedChangeListener(null);
        cbFwdWxView = null;
        ((CompoundButton) cbCustomTemplateView).setOnCheckedChangeListener(null);
        cbCustomTemplateView = null;
        ((CompoundButton) cbFwdContentSettingsView).setOnCheckedChangeListener(null);
        cbFwdContentSettingsView = null;
        ((CompoundButton) cbFwdBySimCardView).setOnCheckedChangeListener(null);
        cbFwdBySimCardView = null;
        ((CompoundButton) cbIncludeSimCardInfoView).setOnCheckedChangeListener(null);
        cbIncludeSimCardInfoView = null;
        ((CompoundButton) cbApplySimCardView).setOnCheckedChangeListener(null);
        cbApplySimCardView = null;
        ((CompoundButton) cbOnlyFwdPrefixLengthView).setOnCheckedChangeListener(null);
        cbOnlyFwdPrefixLengthView = null;
        ((CompoundButton) cbOnlyFwdSuffixLengthView).setOnCheckedChangeListener(null);
        // Last listener view dropped. This object now references neither the activity nor any of
        // its views, and it stays unusable because the guard rejects any further unbind().
        cbOnlyFwdSuffixLengthView = null;
    }
}
