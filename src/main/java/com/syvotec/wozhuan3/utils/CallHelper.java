/*
 * Helpers around phone calls: placing a call with ACTION_CALL, removing a +86 prefix, formatting
 * numbers, and composing a missed-call text from the contact name, the current time and an
 * optional SIM suffix. registerPhoneObserver attaches a new MissedCallForwarder to the call log
 * only when READ_CALL_LOG is granted and the missed-call forwarding switch is on. The SIM suffix
 * path fills the shared static App.paramMap table on its first use.
 */
package com.syvotec.wozhuan3.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;

import com.brirodor.base.utils.ContactNameResolver;
import com.brirodor.base.utils.PermissionUtils;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.PhoneCall;

import java.util.regex.Pattern;

import app.config.MissedCallForwarder;

public class CallHelper {

    private CallHelper() {
    }

    /**
     * Matches an 11-digit mobile number whose prefix is 13x, 15x except 154, 176–178, 18x, 145 or
     * 147, optionally preceded by a single 0, such as 13812345678 or 013812345678.
     */
    private static Pattern phonePattern = Pattern.compile("^0?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");

    /**
     * 拨打某个号
     * android.permission.CALL_PHONE
     */
    public static void dialNumber(Context context, String numberToCall) {
        // ACTION_CALL dials immediately with no dialer confirmation, so the CALL_PHONE permission
        // must be granted or startActivity throws SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL);
        // NEW_TASK is needed because the context may be a service or the application rather than
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // In a tel: URI a raw # would start the URI fragment and cut off the number, so it is
        // percent-encoded; *21*123# becomes *21*123%23. A null number throws NullPointerException
        // here.
        if (numberToCall.contains("#")) {
            numberToCall = numberToCall.replace("#", Uri.encode("#"));
        }
        intent.setData(Uri.parse("tel:" + numberToCall));
        context.startActivity(intent);
    }

    /**
     * 号码处理中国前缀
     */
    public static String stripChinaCountryCode(String phoneNumber) {

        // Only an exact leading "+86" is removed, so "+8613800000000" becomes "13800000000", while
        // "0086…" or null passes through unchanged.
        if (phoneNumber != null && phoneNumber.startsWith("+86")) {
            phoneNumber = phoneNumber.substring(3);
        }
        return phoneNumber;
    }

    /**
     * Blank input yields an empty string rather than null.
     */
    public static String formatPhoneNumber(String number){
        if(TextUtils2.isNotBlank(number))
            return PhoneNumberUtils.formatNumber(number);
        return "";
    }

    public static String buildMissedCallMessage(Context context, PhoneCall missedCall) {

        // String.format below fills this template's placeholders with three arguments in order:
        // the caller name, the number and the formatted time.
        String missedCallMsg = context.getString(R.string.missed_call) + ":"
                + context.getString(R.string.missed_call_from_detail);
        String fromName = ContactNameResolver.resolveContactName(context, missedCall.getFromNumber());
        // The time shown is when the message is built, not the time stored with the call.
        String missDateDdesc = DateUtils.formatDateTime(context, System.currentTimeMillis());
        if (fromName == null)
            fromName = context.getString(R.string.unknown_number);
        missedCallMsg = String.format(missedCallMsg, fromName,
                missedCall.getFromNumber(), missDateDdesc);

        String simCardSuffix = buildSimSuffix(context, missedCall);
        if (TextUtils2.isNotBlank(simCardSuffix)) {
            missedCallMsg = missedCallMsg + simCardSuffix;
        }


        return missedCallMsg;
    }

    /**
     * Returns an empty string if the call has no props, if the phone account matches no SIM, if
     * the SIM has no name, or if anything throws; exceptions go only to recordDebugIfEnabled.
     */
    private static String buildSimSuffix(Context context, PhoneCall missedCall) {
        try {
            if (missedCall == null || missedCall.getProps() == null) {
                return "";
            }
            // App.paramMap is a shared static cache, reloaded from SimCardUtils only while it is
            // null or empty, so later calls reuse the first result.
            if (App.paramMap == null || App.paramMap.size() == 0) {
                App.paramMap = SimCardUtils.getSimCards(context);
            }
            String androidPhoneAccount = (String) missedCall.getProps().get("phone_account_id");
            // A negative index means no match. The displayed slot number adds 1, so index 0
            // appears as slot 1.
            int simCardIndex = SimCardUtils.findSimIndex(App.paramMap, androidPhoneAccount);
            if (simCardIndex < 0) {
                return "";
            }
            String simCardName = SimCardUtils.getSimCardName(context, simCardIndex);
            if (TextUtils2.isBlank(simCardName)) {
                return "";
            }
            return String.format(context.getString(R.string.tip_missed_call_sim_suffix), simCardName,
                    String.valueOf(simCardIndex + 1));
        } catch (Exception ex) {
            DebugLog.recordDebugIfEnabled(context, "missed call simcard suffix not available:" + ex.getMessage());
            return "";
        }
    }

    /**
     * 判断是否为合法的电话号码
     */
    public static boolean isGlobalNumber(String phoneNum) {
        return PhoneNumberUtils.isGlobalPhoneNumber(phoneNum);
    }

    /**
     * android.permission.READ_CALL_LOG
     * 监听系统通话日志变化
     */
    public static void registerPhoneObserver(App app, Context context) {
        // Both preconditions are checked before any observer is touched, so a missing permission
        // or an off switch leaves the current registration as it is.
        if (!PermissionUtils.hasAllPermissions(context, new String[]{android.Manifest.permission.READ_CALL_LOG})) {
            DebugLog.logInfo("registerPhoneObserver abort due to lack of the read call log permission");
            return;
        }
        if (!MissedCallSettings.isMissedCallFwdSwitchOn(context)) {
            DebugLog.recordDebug(context, "regiterPhoneObserver abort due to missedcall switch off");
            return;
        }
        DebugLog.recordDebug(context, "regiterPhoneObserver start reg...");
        MissedCallForwarder callLogEventObserver = app.getAppConfig();
        // Any observer held by app.getAppConfig() is unregistered first, and errors there are
        // ignored. The finally block then registers a fresh MissedCallForwarder on the whole
        // call-log tree, with descendants included, either way.
        try {
            if (callLogEventObserver != null) {
                context.getContentResolver().unregisterContentObserver(
                        callLogEventObserver.getObserver());
            }
        } catch (Exception ex) {

        } finally {
            callLogEventObserver = new MissedCallForwarder(app, context);
            context.getContentResolver().registerContentObserver(
                    CallLog.Calls.CONTENT_URI, true, callLogEventObserver.getObserver());
        }


    }

    /**
     * Removes only the observer reachable through app.getAppConfig(); failures are logged, not
     * thrown.
     */
    public static void unregisterPhoneObserver(App app, Context context) {
        MissedCallForwarder callLogEventObserver = app.getAppConfig();
        if (callLogEventObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(callLogEventObserver.getObserver());
            } catch (Exception e) {
                DebugLog.logError("", e);
            }
        }
    }


}
