package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.brirodor.base.domain.TimeRange;
import com.brirodor.base.utils.TextUtils2;
import com.google.gson.Gson;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.RuleDao;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.FwdNotifSettings;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.domain.QuickSettings;
import com.syvotec.wozhuan3.domain.Rule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Applies the quick settings to the settings they stand for: the switches, the targets (phone and
 * e-mail) of each chosen source, and for incoming SMS a rule forwarding all SMS. Without a licence
 * the rule is added only while no rule exists.
 */
public class QuickSettingsStore {

    public static void save(Context context, QuickSettings settings) {
        SettingsStore store = SettingsStore.getInstance(context);
        String phone = settings.getMasterPhone();
        String email = settings.getEmailNewTo() == null ? null : settings.getEmailNewTo().trim();

        RingerSettingUtils.setAutoSwitchAndNotify(settings.isFwdOn(), context);
        store.putValue(context, "fwd_delete_sms", String.valueOf(settings.isDeleteAfterFwdOn()));
        store.putValue(context, "fwd_set_read", String.valueOf(settings.isReadAfterFwdOn()));
        store.putValue(context, "notify_method", settings.isPopupNewOn() ? "notif" : "none");
        store.putValue(context, "FWD_BY_EMAIL_WIFI", String.valueOf(settings.isWifiSendEmailOn()));
        store.putValue(context, "FWD_BY_NET_SWITCH", String.valueOf(settings.isFwdByNetOn()));
        RetrySettings.saveRetrySettings(context, settings.isFwdNotLossOn(),
                String.valueOf(RetrySettings.getInterval(context)), String.valueOf(RetrySettings.getCheckMins(context)));
        if (TextUtils2.isNotBlank(settings.getLocalPhone())) {
            AppUtils.saveSimcardNumber(context, 0, settings.getLocalPhone());
        }

        store.putValue(context, "MISSED_CALL_FWD_SWITCH", String.valueOf(settings.isMissedCallFwdOn()));
        if (settings.isMissedCallFwdOn()) {
            MissedCallSettings.addFwdTargets(context, phone, email);
        }
        store.putValue(context, "LOW_BATTERY_FWD_SWITCH", String.valueOf(settings.isLowBatteryFwdOn()));
        if (settings.isLowBatteryFwdOn()) {
            LowBatteryNotifier.saveLowBatteryTargets(context, phone, email);
        }
        saveNotifSettings(context, settings.isNotifFwdOn(), phone, email);
        if (settings.isIncomingSMSFwdOn()) {
            addSmsRule(context, settings, phone, email);
        }
    }

    private static void saveNotifSettings(Context context, boolean on, String phone, String email) {
        FwdNotifSettings notifSettings = NotifSettingsStore.getSettings(context);
        if (notifSettings == null) {
            if (!on) {
                return;
            }
            notifSettings = new FwdNotifSettings();
            notifSettings.setFwdAll(true);
        }
        notifSettings.setSwitchOn(on);
        if (on && notifSettings.getTargets() == null) {
            IncludeTargetsBean targets = new IncludeTargetsBean();
            if (TextUtils2.isNotBlank(phone)) {
                targets.setFwdToSMS(true);
                targets.setFwdToSMSTargets(phone);
            }
            if (TextUtils2.isNotBlank(email)) {
                targets.setFwdToEmail(true);
                targets.setFwdToEmailTargets(email);
            }
            notifSettings.setTargets(targets);
        }
        NotifSettingsStore.saveSettings(context, notifSettings);
    }

    private static void addSmsRule(Context context, QuickSettings settings, String phone, String email) {
        if (TextUtils2.isBlank(phone) && TextUtils2.isBlank(email)) {
            return;
        }
        if (!LicenseUtils.isLicensed(context) && RuleDao.countRules(context) >= 1) {
            DebugLog.recordDebug(context, "quick settings rule not added, one rule without a licence");
            return;
        }
        Rule rule = new Rule();
        rule.setDescription(context.getString(R.string.quick_settings));
        rule.setEnable(true);
        rule.setType(3);
        rule.setCreateTime(System.currentTimeMillis());
        rule.setUpdateTime(System.currentTimeMillis());
        if (TextUtils2.isNotBlank(phone)) {
            // Without a licence a rule has one SMS recipient.
            String to = LicenseUtils.isLicensed(context) ? phone.trim() : phone.trim().split("\\s+")[0];
            rule.setToSms(true);
            rule.setTo(to);
        }
        if (TextUtils2.isNotBlank(email)) {
            rule.setToEmailAddresses(email);
        }
        rule.setOnlyFwdContacts(settings.isOnlyFwdContacts());
        rule.setReadAfterFwd(settings.isReadAfterFwdOn());
        rule.setDeleteOriginSMS(settings.isDeleteAfterFwdOn());
        rule.setFwdByNet(settings.isFwdByNetOn());
        if (settings.isOnlyWorkdayFwdOn()) {
            // Monday (1) to Friday (5), the whole day.
            TimeRange workdays = new TimeRange();
            workdays.setWeekDays(new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5)));
            workdays.setTimeToHour(23);
            workdays.setTimeToMin(59);
            rule.setTimeRangeJsonString(new Gson().toJson(Collections.singletonList(workdays)));
        }
        RuleDao.insertRule(context, rule, "user.rules");
    }
}
