package com.syvotec.wozhuan3.utils;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;

import androidx.core.content.ContextCompat;

import app.config.ForwardManager;
import app.config.ServerUrls;
import app.forward.IncomingMessageThread;

import com.brirodor.base.utils.ContactNameResolver;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.CustomTemplateRule;
import com.syvotec.wozhuan3.domain.FwdContentSettingsRule;
import com.syvotec.wozhuan3.domain.FwdLog;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.domain.ReplaceDynamicRule;
import com.syvotec.wozhuan3.domain.ReplaceRule;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.domain.SMSForwardLog;
import com.syvotec.wozhuan3.R;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SMS forwarding core: builds the forwarded text of a message from its rule (replacements,
 * length cuts, custom template, sender and SIM details), sends SMS through SmsManager with a log
 * entry, keeps per message the numbers it was forwarded to, and watches the SMS and MMS stores for
 * new incoming messages.
 */
public class SmsForwarder2 {

    private static final Gson gson = new Gson();

    /**
     * Numbers each message was forwarded to by SMS, keyed by message key, space separated.
     */
    private static final String FWDED_MAP = "DB_SMS_FWDED_MAP";

    /**
     * Parsed template parts of each rule, keyed by rule MD5 and settings. refresh empties it after
     * rule changes.
     */
    private static final Map<String, RuleParts> partsCache = new ConcurrentHashMap<>();

    private static SmsObserver smsObserver;
    private static MmsObserver mmsObserver;

    private static class RuleParts {
        List<ReplaceRule> replaceRules;
        List<ReplaceDynamicRule> dynamicRules;
        FwdContentSettingsRule contentSettings;
        CustomTemplateRule template;
    }

    public static String buildForwardContent(Context context, String body, String from, long time, int simSlot, Rule rule) {
        return buildForwardContentFull(context, body, from, time, simSlot, rule, false);
    }

    public static String buildForwardContentNoSim(Context context, String body, String from, long time, Rule rule) {
        return buildForwardContentFull(context, body, from, time, -1, rule, false);
    }

    /**
     * Without a rule the text is the body, R.string.footer1 (footer2 for a notification) and the
     * sender. A rule first applies its fixed and pattern replacements and its length cuts; a
     * custom template then replaces the whole layout.
     */
    public static String buildForwardContentFull(Context context, String body, String from, long time, int simSlot,
                                                 Rule rule, boolean isNotif) {
        String content = body == null ? "" : body;
        String sender = from == null ? "" : from;
        RuleParts parts = rule == null ? null : getParts(rule);
        if (parts != null) {
            if (parts.replaceRules != null) {
                for (ReplaceRule r : parts.replaceRules) {
                    if (r == null || TextUtils2.isEmpty(r.getFrom())) continue;
                    String to = r.getTo() == null ? "" : r.getTo();
                    content = content.replace(r.getFrom(), to);
                    sender = sender.replace(r.getFrom(), to);
                }
            }
            if (parts.dynamicRules != null) {
                for (ReplaceDynamicRule r : parts.dynamicRules) {
                    if (r == null || TextUtils2.isEmpty(r.getFromPattern())) continue;
                    try {
                        content = content.replaceAll(r.getFromPattern(), r.getTo() == null ? "" : r.getTo());
                    } catch (Exception e) {
                        DebugLog.recordDebugIfEnabled(context, "bad replace pattern " + r.getFromPattern());
                    }
                }
            }
            if (rule.isOnlyFwdPrefixLength() && rule.getFwdPrefixLength() > 0 && content.length() > rule.getFwdPrefixLength()) {
                content = content.substring(0, rule.getFwdPrefixLength());
            } else if (rule.isOnlyFwdSuffixLength() && rule.getFwdSuffixLength() > 0 && content.length() > rule.getFwdSuffixLength()) {
                content = content.substring(content.length() - rule.getFwdSuffixLength());
            }
            if (parts.template != null && TextUtils2.isNotBlank(parts.template.getTemplate())) {
                return TemplateUtils.applyTemplate(context, buildSms(content, sender, time), parts.template);
            }
        }

        StringBuilder sb = new StringBuilder(content);
        FwdContentSettingsRule settings = parts != null && parts.contentSettings != null ? parts.contentSettings : getGlobalSettings(context);
        sb.append(context.getString(isNotif ? R.string.footer2 : R.string.footer1));
        sb.append(buildSenderPart(context, sender, isNotif, simSlot, settings));
        if (ForwardPrefs.isContainSourceDate(context)) {
            sb.append(" ").append(DateUtils.formatDateTime(context, time));
        }
        if (rule != null && rule.isIncludeSimCard()) {
            sb.append(buildSimSuffix(context, simSlot));
        }
        if (settings.isUseCustomSuffix() && TextUtils2.isNotBlank(settings.getCustomSuffix())) {
            sb.append(settings.getCustomSuffix());
        }
        return sb.toString();
    }

    private static String buildSenderPart(Context context, String from, boolean isNotif, int simSlot,
                                          FwdContentSettingsRule settings) {
        if (isNotif) {
            return from;
        }
        String name = ContactNameResolver.getContactName(context, from);
        boolean withName = settings == null || settings.isIncludeSourceContactName();
        boolean withNumber = settings == null || settings.isIncludeSourcePhoneNumber();
        StringBuilder sb = new StringBuilder();
        if (withName && TextUtils2.isNotBlank(name)) {
            sb.append(name);
            if (withNumber) {
                sb.append("(").append(from).append(")");
            }
        } else if (withNumber) {
            sb.append(from);
        }
        if (settings != null && settings.isIncludeLocalPhoneNumber() && simSlot >= 0) {
            String local = AppUtils.getSimcardNumber(context, simSlot);
            if (TextUtils2.isNotBlank(local)) {
                sb.append(" -> ").append(local);
            }
        }
        return sb.toString();
    }

    /**
     * The settings of the forwarded-content screen, for rules without their own: an unset source
     * setting keeps the sender; the owner is this phone's number; the signature is stored trimmed.
     */
    private static FwdContentSettingsRule getGlobalSettings(Context context) {
        SettingsStore store = SettingsStore.getInstance(context);
        FwdContentSettingsRule s = new FwdContentSettingsRule();
        s.setIncludeSourcePhoneNumber(!ServerUrls.notContainSourceNumber.equals(store.getValue(context, "contain_source_number")));
        s.setIncludeSourceContactName(!ServerUrls.notContainSourceName.equals(store.getValue(context, "contain_source_name")));
        s.setIncludeLocalPhoneNumber(ForwardPrefs.isIncludeOwner(context));
        s.setUseCustomSuffix(Boolean.parseBoolean(store.getValue(context, "FWD_SIGNATURE_SWITCH")));
        String suffix = store.getValue(context, "FWD_SUFFIX_CONTENT");
        s.setCustomSuffix(suffix == null ? null : " " + suffix);
        return s;
    }

    private static String buildSimSuffix(Context context, int simSlot) {
        if (simSlot < 0) {
            return "";
        }
        try {
            String name = SimCardUtils.getSimCardName(context, simSlot);
            return " (SIM" + (simSlot + 1) + (TextUtils2.isNotBlank(name) ? " " + name : "") + ")";
        } catch (Exception e) {
            return " (SIM" + (simSlot + 1) + ")";
        }
    }

    private static ISMS buildSms(final String body, final String from, final long time) {
        MessageIn mi = new MessageIn();
        mi.setBody(body);
        mi.setFromAddress(from);
        mi.setRecvDate(time);
        return mi;
    }

    private static RuleParts getParts(Rule rule) {
        // The MD5 covers only condition and targets, so the template settings join the key.
        String key = rule.getRuleMD5() + (String.valueOf(rule.getReplaceRuleJsonString()) + rule.getReplaceRuleDynamicJsonString()
                + rule.isFwdContentSettings() + rule.getFwdContentSettingsJson() + rule.isCustomTemplate()
                + rule.getCustomTemplateContent()).hashCode();
        RuleParts parts = partsCache.get(key);
        if (parts != null) {
            return parts;
        }
        parts = new RuleParts();
        try {
            if (TextUtils2.isNotBlank(rule.getReplaceRuleJsonString())) {
                parts.replaceRules = JsonListCodec.replaceRulesFromJson(rule.getReplaceRuleJsonString());
            }
            if (TextUtils2.isNotBlank(rule.getReplaceRuleDynamicJsonString())) {
                parts.dynamicRules = JsonListCodec.replaceDynamicRulesFromJson(rule.getReplaceRuleDynamicJsonString());
            }
            if (rule.isFwdContentSettings() && TextUtils2.isNotBlank(rule.getFwdContentSettingsJson())) {
                parts.contentSettings = FwdContentSettingsRule.getInstance(rule.getFwdContentSettingsJson());
            }
            if (rule.isCustomTemplate() && TextUtils2.isNotBlank(rule.getCustomTemplateContent())) {
                parts.template = gson.fromJson(rule.getCustomTemplateContent(), CustomTemplateRule.class);
            }
        } catch (Exception e) {
            DebugLog.logError("bad rule template settings", e);
        }
        partsCache.put(key, parts);
        return parts;
    }

    /**
     * Drops the cached template parts, so the next message reads the rules again.
     */
    public static void refresh(Context context) {
        partsCache.clear();
        DebugLog.recordDebugIfEnabled(context, "forward rule cache refreshed");
    }

    /**
     * A message forwarded by hand (history check, re-forward) carries the prop "manual"="true".
     */
    public static boolean isManualForward(MessageIn mi) {
        return mi != null && mi.getProps() != null && "true".equals(mi.getProps().get("manual"));
    }

    /**
     * Whether the logged forward text logMsg came from body: the forwarded text holds the body, or
     * at least its first 20 characters when a rule cut it.
     */
    public static boolean matchesSignature(Context context, String body, String logMsg) {
        if (body == null || logMsg == null) {
            return false;
        }
        String b = body.replaceAll("\\s", "");
        String l = logMsg.replaceAll("\\s", "");
        if (b.length() == 0) {
            return false;
        }
        return l.contains(b) || l.contains(b.substring(0, Math.min(20, b.length())));
    }

    /**
     * Posts a notification of a successful forward when the user turned on NOTIFY_FWDSMS_STATE.
     */
    public static void notifyForwardResult(Context context, String from, String to, String body, String channel) {
        String on = SettingsStore.getInstance(context).getValue(context, "NOTIFY_FWDSMS_STATE");
        if (on == null || !Boolean.parseBoolean(on)
                || "none".equals(SettingsStore.getInstance(context).getValue(context, "notify_method"))) {
            return;
        }
        try {
            ForegroundNotifier.notifyMessage(context, channel + ": " + from + " -> " + to, body);
        } catch (Exception e) {
            DebugLog.logError("", e);
        }
    }

    /**
     * Sends content to one number with the default SIM and records the forward.
     */
    public static void sendSmsWithLog(Context context, String content, String phone) {
        sendSms(context, content, phone, null, null, null);
    }

    /**
     * Splits long text into parts. simCard is a subscription key from AppUtils.getSubscriptionKeys;
     * without one, or when it is not active, the default SIM sends. Returns false when SmsManager
     * refused the message.
     */
    static boolean sendSms(Context context, String content, String phone, String simCard, String ruleName, String from) {
        if (TextUtils2.isBlank(phone) || TextUtils2.isBlank(content)) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.recordDebug(context, "no SEND_SMS permission, sms to " + phone + " not sent");
            return false;
        }
        try {
            SmsManager smsManager = SmsManager.getDefault();
            if (TextUtils2.isNotBlank(simCard) && Build.VERSION.SDK_INT >= 22) {
                SubscriptionInfo info = AppUtils.findSubscriptionInfo(context, simCard);
                if (info != null) {
                    smsManager = SmsManager.getSmsManagerForSubscriptionId(info.getSubscriptionId());
                }
            }
            ArrayList<String> parts = smsManager.divideMessage(content);
            if (parts.size() > 1 && Boolean.parseBoolean(SettingsStore.getInstance(context).getValue(context, "split_long_sms"))) {
                for (String part : parts) {
                    smsManager.sendTextMessage(phone.trim(), null, part, null, null);
                }
            } else if (parts.size() > 1) {
                smsManager.sendMultipartTextMessage(phone.trim(), null, parts, null, null);
            } else {
                smsManager.sendTextMessage(phone.trim(), null, content, null, null);
            }
        } catch (Exception e) {
            DebugLog.logErrorWithUpload(context, "send sms to " + phone + " failed:" + e.getMessage(), e);
            return false;
        }
        SMSForwardLog log = new SMSForwardLog();
        log.setFrom(from);
        log.setTo(phone);
        log.setMsg(content);
        log.setTime(System.currentTimeMillis());
        log.setDeviceId(App.getDeviceId(context));
        log.setExt1(ruleName);
        ForwardCountUtil.recordForward(context, FwdLog.getLog(log));
        DebugLog.recordDebugIfEnabled(context, "sms sent to " + phone + ":" + content);
        if (ForwardPrefs.isSettingOn(context, "FWD_TO_SENTBOX")) {
            saveToSentBox(context, phone.trim(), content);
        }
        return true;
    }

    private static void saveToSentBox(Context context, String phone, String content) {
        try {
            ContentValues values = new ContentValues();
            values.put("address", phone);
            values.put("body", content);
            values.put("date", System.currentTimeMillis());
            values.put("type", 2);
            context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
        } catch (Exception e) {
            DebugLog.logError("save sms to sent box failed", e);
        }
    }

    /**
     * Sends the text in parts as the user typed it, with no forward log.
     */
    public static void sendSmsParts(Context context, String text, String phone) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendMultipartTextMessage(phone, null, smsManager.divideMessage(text), null, null);
        } catch (Exception e) {
            DebugLog.logError("send sms failed", e);
        }
    }

    /**
     * Forwards a message to one number by SMS unless it already went there, and records it.
     */
    public static void forwardToNumber(Context context, MessageIn mi, String phone, Rule rule) {
        if (isAlreadyForwarded(context, mi, phone)) {
            DebugLog.recordDebugIfEnabled(context, "sms " + mi.getKey() + " already forwarded to " + phone);
            return;
        }
        String content = buildForwardContentFull(context, mi.getBody(), mi.getFromAddress(), mi.getRecvDate(),
                mi.getSimcardSlotIndex(), rule, mi.isNotif());
        String simCard = rule != null && rule.isFwdBySimCard() ? rule.getSimCard() : null;
        if (sendSms(context, content, phone, simCard, rule == null ? null : rule.getDescription(), mi.getFromAddress())) {
            markForwarded(context, mi.getKey(), phone);
            notifyForwardResult(context, mi.getFromAddress(), phone, content, "SMS");
        }
    }

    /**
     * The SMS channel of a notification, missed call or low-battery event: one SMS to each
     * space-separated target, each once per request key.
     */
    public static void forwardRequest(Context context, MsgFwdRequest request) {
        if (request == null || request.getTarget() == null || TextUtils2.isBlank(request.getTarget().getFwdToSMSTargets())) {
            return;
        }
        String content = buildForwardContentFull(context, request.getContent(), request.getFrom(),
                request.getRecvTime(), -1, null, request.getType() == MsgFwdRequest.MSG_TYPE_NOTIF);
        for (String phone : request.getTarget().getFwdToSMSTargets().trim().split("\\s+")) {
            if (isForwardedTo(context, request.getKey(), phone)) {
                continue;
            }
            if (sendSms(context, content, phone, null, MsgFwdRequest.getTypeDesc(context, request), request.getFrom())) {
                markForwarded(context, request.getKey(), phone);
            }
        }
    }

    public static String getForwardedNumbersRaw(Context context, MessageIn mi) {
        return SettingsStore.getInstance(context).getMapValue(context, FWDED_MAP, mi.getKey());
    }

    public static boolean isAlreadyForwarded(Context context, MessageIn mi, String phone) {
        return isForwardedTo(context, mi.getKey(), phone);
    }

    private static boolean isForwardedTo(Context context, String key, String phone) {
        String numbers = SettingsStore.getInstance(context).getMapValue(context, FWDED_MAP, key);
        if (TextUtils2.isBlank(numbers) || TextUtils2.isBlank(phone)) {
            return false;
        }
        for (String n : numbers.split(" ")) {
            if (n.equals(phone.trim())) {
                return true;
            }
        }
        return false;
    }

    static synchronized void markForwarded(Context context, String key, String phone) {
        if (isForwardedTo(context, key, phone)) {
            return;
        }
        String numbers = SettingsStore.getInstance(context).getMapValue(context, FWDED_MAP, key);
        String value = TextUtils2.isBlank(numbers) ? phone.trim() : numbers + " " + phone.trim();
        SettingsStore.getInstance(context).putMapValue(context, FWDED_MAP, key, value);
    }

    /**
     * Forgets the numbers recorded for this message key, so it can be forwarded again.
     */
    public static void removeSentRecord(Context context, String key) {
        SettingsStore.getInstance(context).removeMapValue(context, FWDED_MAP, key);
    }

    public static void markSmsRead(Context context, String messageId) {
        if (TextUtils2.isBlank(messageId)) return;
        try {
            ContentValues values = new ContentValues();
            values.put("read", 1);
            context.getContentResolver().update(Uri.parse("content://sms/inbox"), values, "_id=?", new String[]{messageId});
        } catch (Exception e) {
            DebugLog.logError("mark sms read failed", e);
        }
    }

    public static void deleteSmsById(Context context, String messageId) {
        if (TextUtils2.isBlank(messageId)) return;
        try {
            context.getContentResolver().delete(Uri.parse("content://sms/" + messageId), null, null);
        } catch (Exception e) {
            DebugLog.logError("delete sms failed", e);
        }
    }

    public static void deleteInboxByAddress(Context context, String address) {
        if (TextUtils2.isBlank(address)) return;
        try {
            context.getContentResolver().delete(Uri.parse("content://sms/inbox"), "address=?", new String[]{address});
        } catch (Exception e) {
            DebugLog.logError("delete sms failed", e);
        }
    }

    public static boolean copyToClipboard(Context context, ISMS sms) {
        return sms != null && ClipboardUtils.copyToClipboard(context, sms.getBody());
    }

    /**
     * Looks again at the inbox messages of the last minutes and runs them through the rules as
     * retries; a message that another path forwards now, or did forward, is left alone.
     */
    public static void checkUnforwardedSms(Context context, boolean autoForward, int minutes) {
        List<MessageIn> list = SmsReader.readInboxSMSWithinMinutes(context, minutes);
        DebugLog.recordDebugIfEnabled(context, "check unforwarded sms of " + minutes + " mins: " + list.size());
        for (MessageIn mi : list) {
            mi.getProps().put("retry", "true");
            new IncomingMessageThread(context, mi, autoForward, null).run();
        }
    }

    /**
     * On a background thread, forwards by this rule alone the inbox messages of the last day that
     * match it and have not reached its SMS targets yet.
     */
    public static void checkUnforwardedForRuleAsync(final Context context, final Rule rule) {
        if (rule == null) return;
        new PriorityThread(new Runnable() {
            @Override
            public void run() {
                try {
                    EmailRuleMatcher matcher = new EmailRuleMatcher(context);
                    List<MessageIn> list = SmsReader.readInboxSMSWithinHours(context, 24);
                    for (MessageIn mi : list) {
                        mi.getProps().put("manual", "true");
                        if (matcher.matches2(mi, rule)) {
                            new IncomingMessageThread(context, mi, false, rule).run();
                        }
                    }
                } catch (Exception e) {
                    DebugLog.logError("check unforwarded for rule failed", e);
                }
            }
        }).start();
    }

    public static synchronized void registerSmsObserver(App app, Context context) {
        if (smsObserver != null) return;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.recordDebug(context, "no READ_SMS permission, sms observer not registered");
            return;
        }
        smsObserver = new SmsObserver(context.getApplicationContext());
        context.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        DebugLog.recordDebugIfEnabled(context, "sms observer registered");
    }

    public static synchronized void unregisterSmsObserver(App app, Context context) {
        if (smsObserver == null) return;
        context.getContentResolver().unregisterContentObserver(smsObserver);
        smsObserver = null;
    }

    public static synchronized void registerMmsObserver(App app, Context context) {
        if (mmsObserver != null || !AppUtils.isMmsFwdEnabled(context)) return;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mmsObserver = new MmsObserver(context.getApplicationContext());
        context.getContentResolver().registerContentObserver(Uri.parse("content://mms/"), true, mmsObserver);
    }

    public static synchronized void unregisterMmsObserver(App app, Context context) {
        if (mmsObserver == null) return;
        context.getContentResolver().unregisterContentObserver(mmsObserver);
        mmsObserver = null;
    }

    /**
     * On each change of the SMS store, reads the inbox of the last two minutes and hands every
     * message not seen before to the forward pipeline. The work runs on one background thread.
     */
    private static class SmsObserver extends ContentObserver {
        private final Context context;
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private final Set<String> seen = Collections.synchronizedSet(new LinkedHashSet<String>());

        SmsObserver(Context context) {
            super(null);
            this.context = context;
        }

        @Override
        public void onChange(boolean selfChange) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<MessageIn> list = SmsReader.readInboxSMSWithinMinutes(context, 2);
                        for (MessageIn mi : list) {
                            if (!seen.add(mi.getKey())) continue;
                            mi.setMyRecvDate(System.currentTimeMillis());
                            ForwardManager.getInstance().submit(context, mi);
                        }
                        synchronized (seen) {
                            while (seen.size() > 100) {
                                seen.remove(seen.iterator().next());
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.logError("sms observer failed", e);
                    }
                }
            });
        }
    }
}
