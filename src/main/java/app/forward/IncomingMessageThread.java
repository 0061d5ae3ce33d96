package app.forward;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.db.MessageDao;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.EmailForwarder;
import com.syvotec.wozhuan3.utils.EmailRuleMatcher;
import com.syvotec.wozhuan3.utils.ForwardCountUtil;
import com.syvotec.wozhuan3.utils.ForwardPrefs;
import com.syvotec.wozhuan3.utils.FwdBarkUtils;
import com.syvotec.wozhuan3.utils.FwdByNetPushUtils;
import com.syvotec.wozhuan3.utils.LicenseUtils;
import com.syvotec.wozhuan3.utils.RemoteControlUtils;
import com.syvotec.wozhuan3.utils.SmsForwarder2;
import com.syvotec.wozhuan3.utils.TelebotTaskQueue;
import com.syvotec.wozhuan3.utils.WebForwarder;
import com.syvotec.wozhuan3.utils.WebhookUtils;
import com.syvotec.wozhuan3.utils.WxForwardHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Forwards one incoming message: finds the rules it matches (or checks the one given rule) and
 * sends it through every channel each rule turns on. Each channel skips the targets the message
 * already reached, so running it again for the same message sends only what is missing.
 */
public class IncomingMessageThread extends Thread {

    private final Context context;
    private final MessageIn mi;
    /**
     * True for messages arriving on their own, which obey the global forward switch. A forward
     * started by hand runs even with the switch off.
     */
    private final boolean autoForward;
    private final Rule onlyRule;

    public IncomingMessageThread(Context context, MessageIn mi, boolean autoForward, Rule onlyRule) {
        this.context = context;
        this.mi = mi;
        this.autoForward = autoForward;
        this.onlyRule = onlyRule;
    }

    /**
     * Keys of the arriving messages being forwarded now: the observer's pipeline and the start's
     * re-check may see one message at once, and it goes out once, by the path that saw it first.
     */
    private static final Set<String> inFlight = ConcurrentHashMap.newKeySet();

    @Override
    public void run() {
        if (mi == null || TextUtils2.isBlank(mi.getBody())) {
            return;
        }
        if (autoForward && !inFlight.add(mi.getKey())) {
            return;
        }
        // Nothing may escape: this runs inside the processor's Rx pipeline, which an exception
        // would end.
        try {
            if (!autoForward || !MessageDao.getInstance(context).isProcessed(mi)) {
                forward();
            }
        } catch (Exception e) {
            DebugLog.logError("forward of sms " + mi.getKey() + " failed", e);
        } finally {
            try {
                MessageDao.getInstance(context).markProcessed(mi);
            } catch (Exception e) {
                DebugLog.logError("", e);
            }
            if (autoForward) {
                inFlight.remove(mi.getKey());
            }
        }
    }

    private void forward() {
        if (autoForward && RemoteControlUtils.handleCommand(context, mi)) {
            return;
        }
        if (App.isAppDisabled(context)) {
            DebugLog.recordDebugIfEnabled(context, "app disabled, sms " + mi.getKey() + " not forwarded");
            return;
        }
        if (autoForward && !AppUtils.isAutoSwitchOn(context)) {
            DebugLog.recordDebugIfEnabled(context, "global switch off, sms " + mi.getKey() + " not forwarded");
            return;
        }
        // without a license at most 15 forwards per month are allowed
        int monthFwdCount = ForwardCountUtil.getMonthlyCount(context);
        if (!LicenseUtils.isLicensed(context) && monthFwdCount > 15) {
            DebugLog.recordDebugIfEnabled(context, "exceed month fwd count, sms fwd aborted." + monthFwdCount);
            return;
        }
        AppUtils.saveSimSlotForMessage(context, mi);

        EmailRuleMatcher matcher = new EmailRuleMatcher(context);
        List<Rule> rules;
        if (onlyRule != null) {
            rules = new ArrayList<>();
            if (matcher.matches2(mi, onlyRule)) {
                rules.add(onlyRule);
            }
        } else {
            rules = matcher.matchRules(mi);
        }
        if (rules.isEmpty()) {
            DebugLog.recordDebugIfEnabled(context, "no rule matched sms " + mi.getKey());
            return;
        }
        for (Rule rule : rules) {
            if (rule.isDisableWhenRoaming() && AppUtils.isRoaming(context)) {
                DebugLog.recordDebugIfEnabled(context, "roaming, rule " + rule.getDescription() + " skipped");
                continue;
            }
            forwardByRule(rule);
            if (rule.isReadAfterFwd() || ForwardPrefs.isSettingOn(context, "fwd_set_read")) {
                SmsForwarder2.markSmsRead(context, mi.getMessageId());
            }
            if (rule.isDeleteOriginSMS() || ForwardPrefs.isSettingOn(context, "fwd_delete_sms")) {
                SmsForwarder2.deleteSmsById(context, mi.getMessageId());
            }
        }
    }

    private void forwardByRule(Rule rule) {
        DebugLog.recordDebugIfEnabled(context, "forward sms " + mi.getKey() + " by rule " + rule.getDescription());
        if (rule.isToSms() && TextUtils2.isNotBlank(rule.getTo())) {
            for (String phone : split(rule.getTo())) {
                try {
                    SmsForwarder2.forwardToNumber(context, mi, phone, rule);
                } catch (Exception e) {
                    DebugLog.logError("sms channel failed", e);
                }
            }
        }
        try {
            if (rule.isToWeb()) {
                WebForwarder.sendWeb(context, mi, rule);
            }
            if (rule.isFwdWebhook()) {
                WebForwarder.sendRuleWebhook(context, mi, rule);
            }
        } catch (Exception e) {
            DebugLog.logError("web channel failed", e);
        }
        try {
            if (TextUtils2.isNotBlank(rule.getToEmailAddresses())) {
                EmailForwarder.sendEmail(context, mi, rule.getToEmailAddresses(), rule);
            }
        } catch (Exception e) {
            DebugLog.logError("email channel failed", e);
        }
        try {
            if (rule.isFwdByNet()) {
                List<String> numbers = FwdByNetPushUtils.parseNumbers(rule.getFwdByNetNumberJson());
                if (numbers != null) {
                    for (String number : numbers) {
                        FwdByNetPushUtils.fwdMessageToNet(context, mi, number, false, rule);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.logError("net channel failed", e);
        }
        try {
            if (rule.isFwdWx()) {
                WxForwardHelper.forwardSms(context, mi, rule.getFwdWxNumbersJson(), false, rule);
            }
        } catch (Exception e) {
            DebugLog.logError("wx channel failed", e);
        }
        try {
            if (rule.isFwdTelegram()) {
                TelebotTaskQueue.sendTelebotMessage(context, mi, rule.getFwdTelegramTargetUsernames(), rule);
            }
        } catch (Exception e) {
            DebugLog.logError("telegram channel failed", e);
        }
        try {
            if (rule.isFwdBark() && TextUtils2.isNotBlank(rule.getToBarkUrl())) {
                for (String url : rule.getToBarkUrl().split("@@")) {
                    FwdBarkUtils.fwdMessageToBark(context, mi, url.trim(), rule);
                }
            }
        } catch (Exception e) {
            DebugLog.logError("bark channel failed", e);
        }
        // Bot webhook types: dingding 1, feishu 2, qywx 3, slack 4.
        forwardToBots(rule.isFwdDingding(), rule.getToDingdingUrl(), rule, 1);
        forwardToBots(rule.isFwdFeishu(), rule.getToFeishuUrl(), rule, 2);
        forwardToBots(rule.isFwdQywx(), rule.getToQywxUrl(), rule, 3);
        forwardToBots(rule.isFwdSlack(), rule.getToSlackUrl(), rule, 4);
    }

    private void forwardToBots(boolean on, String urls, Rule rule, int type) {
        if (!on || TextUtils2.isBlank(urls)) {
            return;
        }
        for (String url : split(urls)) {
            try {
                WebhookUtils.forwardMessage(context, mi, url, rule, type);
            } catch (Exception e) {
                DebugLog.logError("webhook channel failed", e);
            }
        }
    }

    private static String[] split(String targets) {
        return targets.trim().split("\\s+");
    }
}
