package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.MessageIn;

/**
 * Remote reply (DB_REMOTE_REPLY_MAP): its switch and password.
 */
public class RemoteReplyUtils {
    private static final String MAP = "DB_REMOTE_REPLY_MAP";

    public static String getReplyPassword(Context context) {
        return SettingsStore.getInstance(context).getMapValue(context, MAP, "password");
    }

    public static boolean isReplySwitchOn(Context context) {
        return Boolean.parseBoolean(SettingsStore.getInstance(context).getMapValue(context, MAP, "switch"));
    }

    public static void saveReplySettings(Context context, String password, boolean switchOn) {
        SettingsStore.getInstance(context).putMapValue(context, MAP, "password", password);
        SettingsStore.getInstance(context).putMapValue(context, MAP, "switch", String.valueOf(switchOn));
    }

    /**
     * The reply command "reply@@@password@@@text" (see RemoteControlUtils.handleCommand): sends
     * the text by SMS to the sender of the newest SMS of the last 48 hours that did not come from
     * the number giving the command. True, as the command is never forwarded.
     */
    public static boolean handleReply(Context context, MessageIn command, String password, String text) {
        String expected = getReplyPassword(context);
        if (!isReplySwitchOn(context) || TextUtils2.isBlank(expected) || !expected.equals(password)) {
            DebugLog.recordDebug(context, "remote reply from " + command.getFromAddress() + " refused");
            return true;
        }
        if (TextUtils2.isBlank(text)) {
            return true;
        }
        for (Object o : SmsReader.readInboxSMSWithinHours(context, 48)) {
            MessageIn last = (MessageIn) o;
            String from = last.getFromAddress();
            if (TextUtils2.isNotBlank(from) && !from.equals(command.getFromAddress())) {
                SmsForwarder2.sendSmsWithLog(context, text, from);
                DebugLog.recordDebug(context, "remote reply sent to " + from);
                return true;
            }
        }
        DebugLog.recordDebug(context, "remote reply: no sender to answer");
        return true;
    }
}
