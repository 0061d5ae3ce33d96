/*
 * Reads and writes missed-call forwarding settings as strings in SettingsStore: targets as a JSON
 * IncludeTargetsBean, a setup timestamp, and switches stored as "true" or "false" text. Saving
 * targets also stamps the setup time, which isCallAfterSetup uses so that calls from before the
 * latest save are not forwarded. Each forwarded call is marked in a persisted state map and
 * counted through ForwardCountUtil.
 */
package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.FwdLog;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.domain.PhoneCall;

import app.text.StringUtils;

public class MissedCallSettings {

    private static Gson gson = new Gson();

    /**
     * Blank or missing JSON returns null, so callers must handle the case of no configured
     * targets.
     */
    public static IncludeTargetsBean getMissedCallFwdTargets(Context context) {
        String jsonString = SettingsStore.getInstance(context)
                .getString(context, "DB_MISSED_CALL_FWD_TARGETS");
        if (TextUtils2.isNotBlank(jsonString)) {
            return gson.fromJson(jsonString, IncludeTargetsBean.class);
        }
        return null;
    }

    /**
     * With no stored setup time every call passes; otherwise the call must be strictly later, so
     * with a setup time of 5000 a call at 5000 returns false and one at 5001 returns true. A
     * non-numeric stored value makes Long.parseLong throw.
     */
    public static boolean isCallAfterSetup(Context context, long timeInMs) {
        String setupTime = SettingsStore.getInstance(context)
                .getString(context, "DB_MISSED_CALL_SETUPTIME");
        return !TextUtils2.isNotBlank(setupTime)
                || timeInMs > Long.parseLong(setupTime);
    }

    /**
     * Boolean.parseBoolean ignores case, so "TRUE" also enables it; blank or any other text means
     * off.
     */
    public static boolean isHangupFwdEnabled(Context context) {
        String b = SettingsStore.getInstance(context).getString(context,
                "DB_MISSED_CALL_HANGUP");
        return TextUtils2.isNotBlank(b) && Boolean.parseBoolean(b);
    }

    /**
     * A missing value is read as off.
     */
    public static boolean isMissedCallFwdSwitchOn(Context context) {
        String b = SettingsStore.getInstance(context).getString(context,
                "MISSED_CALL_FWD_SWITCH");
        if (b == null) {
            b = "false";
        }
        return Boolean.parseBoolean(b);
    }

    public static boolean isOnlyInContact(Context context) {
        String b = SettingsStore.getInstance(context).getString(context,
                "DB_MISSED_CALL_ONLY_IN_CONTACT");
        return TextUtils2.isNotBlank(b) && Boolean.parseBoolean(b);
    }

    /**
     * Only non-blank arguments change the bean, so passing null for emails keeps any saved email
     * targets and their flag as they were.
     */
    public static void addFwdTargets(Context context, String phones, String emails) {
        IncludeTargetsBean bean = getMissedCallFwdTargets(context);
        if (bean == null) {
            bean = new IncludeTargetsBean();
        }
        if (phones != null && StringUtils.isNotBlank(phones)) {
            bean.setFwdToSMS(true);
            bean.setFwdToSMSTargets(phones);
        }
        if (emails != null && StringUtils.isNotBlank(emails)) {
            bean.setFwdToEmail(true);
            bean.setFwdToEmailTargets(emails);
        }
        saveFwdTargets(context, bean);
    }

    /**
     * The setup time is rewritten on every save, moving the cutoff that isCallAfterSetup checks.
     */
    public static void saveFwdTargets(Context context, IncludeTargetsBean bean) {
        SettingsStore.getInstance(context).putString(context,
                "DB_MISSED_CALL_FWD_TARGETS", gson.toJson(bean));
        SettingsStore.getInstance(context).putString(context,
                "DB_MISSED_CALL_SETUPTIME", String.valueOf(System.currentTimeMillis()));
    }

    public static void setHangupFwd(Context context, boolean hangup) {
        SettingsStore.getInstance(context).putString(context,
                "DB_MISSED_CALL_HANGUP", String.valueOf(hangup));
    }

    public static void recordMissedCallFwd(Context context, PhoneCall missedCall,
                                           String targetDesc) {
        // The key joins number and call time as text, for example "123" and 456 give "123456".
        String key = missedCall.getFromNumber() + missedCall.getCallTime();
        SettingsStore.getInstance(context).putMapValue(context,
                "MISSED_CALL_FWD_STATE_MAP",
                key, "true");
        ForwardCountUtil.recordForward(context, FwdLog.getLog(context, missedCall, targetDesc));
    }
}
