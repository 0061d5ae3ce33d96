package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.db.MessageDao;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.MessageIn;

/**
 * Remote control by SMS command (DB_REMOTE_CONTROL_MAP): the master switch with its on and off
 * passwords and sender options, and the "make a call" and "send SMS" commands with their own
 * switches and passwords.
 */
public class RemoteControlUtils {
    private static final String MAP = "DB_REMOTE_CONTROL_MAP";

    private static String get(Context context, String key) {
        return SettingsStore.getInstance(context).getMapValue(context, MAP, key);
    }

    private static boolean isOn(Context context, String key) {
        return Boolean.parseBoolean(get(context, key));
    }

    private static void put(Context context, String key, String value) {
        SettingsStore.getInstance(context).putMapValue(context, MAP, key, value);
    }

    public static void saveControlSettings(Context context, String passwordOn, String passwordOff,
                                           boolean switchOn, boolean allEqual, boolean allowNumber) {
        put(context, "passwordOn", passwordOn);
        put(context, "passwordOff", passwordOff);
        put(context, "switch", String.valueOf(switchOn));
        put(context, "allEqual", String.valueOf(allEqual));
        put(context, "allowNumber", String.valueOf(allowNumber));
    }

    public static boolean isSwitchOn(Context context) {
        return isOn(context, "switch");
    }

    public static boolean isAllEqual(Context context) {
        return isOn(context, "allEqual");
    }

    public static boolean isAllowNumber(Context context) {
        return isOn(context, "allowNumber");
    }

    public static String getPasswordOn(Context context) {
        return get(context, "passwordOn");
    }

    public static void saveSendCallSettings(Context context, String password, boolean switchOn) {
        put(context, "sendCallPassword", password);
        put(context, "sendCallSwitch", String.valueOf(switchOn));
    }

    public static boolean isSendCallSwitchOn(Context context) {
        return isOn(context, "sendCallSwitch");
    }

    public static String getSendCallPassword(Context context) {
        return get(context, "sendCallPassword");
    }

    public static void saveSendSmsSettings(Context context, String password, boolean switchOn) {
        put(context, "sendSmsPassword", password);
        put(context, "sendSmsSwitch", String.valueOf(switchOn));
    }

    public static boolean isSendSmsSwitchOn(Context context) {
        return isOn(context, "sendSmsSwitch");
    }

    public static String getSendSmsPassword(Context context) {
        return get(context, "sendSmsPassword");
    }

    /**
     * Runs the command an incoming SMS carries; true when the SMS was a command, which is then
     * not forwarded. A command is "name@@@password@@@argument...":
     * fwd_on@@@password and fwd_off@@@password switch forwarding on and off (remote control),
     * sms_call@@@password@@@number makes a call, sms_send@@@password@@@number@@@text sends an SMS,
     * reply@@@password@@@text answers the last sender (RemoteReplyUtils). With "all equal" on, the
     * SMS must be the command from its start; otherwise the command may stand anywhere in it.
     */
    public static boolean handleCommand(Context context, MessageIn mi) {
        String body = mi.getBody() == null ? "" : mi.getBody().trim();
        String command = findCommand(body, isAllEqual(context));
        if (command == null) {
            return false;
        }
        String[] parts = command.split("@@@", 4);
        if (parts.length < 2) {
            return false;
        }
        // A command runs once: the retry check passes the same SMS again later.
        if (MessageDao.getInstance(context).isProcessed(mi)) {
            return true;
        }
        String name = parts[0];
        String password = parts[1].trim();
        if (name.equals("reply")) {
            String[] reply = command.split("@@@", 3);
            return RemoteReplyUtils.handleReply(context, mi, password, reply.length > 2 ? reply[2] : null);
        }
        if (name.equals("fwd_on") || name.equals("fwd_off")) {
            boolean on = name.equals("fwd_on");
            String expected = on ? getPasswordOn(context) : get(context, "passwordOff");
            if (!isSwitchOn(context) || !matches(password, expected)) {
                return refuse(context, mi, name);
            }
            if (on) {
                RingerSettingUtils.setAutoSwitchAndNotify(true, context);
            } else {
                // Only the switch is stored: the broadcast would stop the services that read SMS,
                // and fwd_on could then never come in.
                SettingsStore.getInstance(context).putValue(context, "autoswitch", "false");
            }
            DebugLog.recordDebug(context, "remote control: forwarding switched " + (on ? "on" : "off") + " by " + mi.getFromAddress());
            return true;
        }
        if (name.equals("sms_call") && parts.length >= 3) {
            if (!isSendCallSwitchOn(context) || !matches(password, getSendCallPassword(context))) {
                return refuse(context, mi, name);
            }
            CallHelper.dialNumber(context, parts[2].trim());
            DebugLog.recordDebug(context, "remote control: calling " + parts[2].trim() + " for " + mi.getFromAddress());
            return true;
        }
        if (name.equals("sms_send") && parts.length >= 4) {
            if (!isSendSmsSwitchOn(context) || !matches(password, getSendSmsPassword(context))) {
                return refuse(context, mi, name);
            }
            SmsForwarder2.sendSmsWithLog(context, parts[3], parts[2].trim());
            DebugLog.recordDebug(context, "remote control: sms sent to " + parts[2].trim() + " for " + mi.getFromAddress());
            return true;
        }
        return false;
    }

    private static final String[] COMMANDS = {"fwd_on@@@", "fwd_off@@@", "sms_call@@@", "sms_send@@@", "reply@@@"};

    /**
     * The command part of the SMS, from its name to the end, or null when there is none.
     */
    private static String findCommand(String body, boolean allEqual) {
        for (String start : COMMANDS) {
            int at = body.indexOf(start);
            if (at == 0 || (at > 0 && !allEqual)) {
                return body.substring(at);
            }
        }
        return null;
    }

    private static boolean matches(String password, String expected) {
        return TextUtils2.isNotBlank(expected) && expected.equals(password);
    }

    /**
     * A command with a wrong password, or whose switch is off, is still not forwarded: it would
     * give the password away.
     */
    private static boolean refuse(Context context, MessageIn mi, String name) {
        DebugLog.recordDebug(context, "remote control: " + name + " from " + mi.getFromAddress() + " refused");
        return true;
    }
}
