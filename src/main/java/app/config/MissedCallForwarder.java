package app.config;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;

import com.brirodor.base.utils.ContactNameResolver;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.domain.PhoneCall;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.utils.CallHelper;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.MissedCallSettings;
import com.syvotec.wozhuan3.utils.TodoEventUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.forward.MsgForwardTask;

/**
 * The missed-call forwarding: a call-log observer that, on every change of the call log, reads the
 * newest missed calls and forwards each one once to the targets of the missed-call settings.
 * Creating one makes it the App's current forwarder, so CallHelper can unregister it later.
 */
public class MissedCallForwarder {
    /**
     * Calls older than this are not forwarded, so a first registration does not replay history.
     */
    private static final long MAX_AGE = 24 * 3600 * 1000L;
    private static final int MAX_CALLS = 5;

    private final Context context;
    private final ContentObserver observer;

    public MissedCallForwarder(App app, Context context) {
        this.context = context.getApplicationContext();
        this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                // The call log is read off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        checkMissedCalls();
                    }
                }).start();
            }
        };
        app.setAppConfig(this);
    }

    public ContentObserver getObserver() {
        return observer;
    }

    private synchronized void checkMissedCalls() {
        try {
            if (!MissedCallSettings.isMissedCallFwdSwitchOn(context)) {
                return;
            }
            IncludeTargetsBean targets = MissedCallSettings.getMissedCallFwdTargets(context);
            if (targets == null) {
                DebugLog.recordDebugIfEnabled(context, "missed call fwd skipped, no targets");
                return;
            }
            for (PhoneCall missedCall : readMissedCalls()) {
                forward(missedCall, targets);
            }
        } catch (Exception e) {
            DebugLog.logError("missed call check failed", e);
        }
    }

    private void forward(PhoneCall missedCall, IncludeTargetsBean targets) {
        String number = missedCall.getFromNumber();
        if (!MissedCallSettings.isCallAfterSetup(context, missedCall.getCallTime())) {
            return;
        }
        // Written by MissedCallSettings.recordMissedCallFwd under the number followed by the time.
        String sent = SettingsStore.getInstance(context).getMapValue(context, "MISSED_CALL_FWD_STATE_MAP",
                number + missedCall.getCallTime());
        if (Boolean.parseBoolean(sent)) {
            return;
        }
        if (MissedCallSettings.isOnlyInContact(context) && !ContactNameResolver.isInContacts(context, number)) {
            DebugLog.recordDebugIfEnabled(context, "missed call from " + number + " not in contacts, skipped");
            return;
        }
        String content = CallHelper.buildMissedCallMessage(context, missedCall);
        MsgFwdRequest request = new MsgFwdRequest();
        request.setType(MsgFwdRequest.MSG_TYPE_MISSEDCALL);
        request.setContent(content);
        request.setRealContent(content);
        request.setFrom(number);
        request.setRecvTime(missedCall.getCallTime());
        request.setTarget(targets);
        MissedCallSettings.recordMissedCallFwd(context, missedCall, content);
        DebugLog.recordDebugIfEnabled(context, "forwarding missed call " + request.getKey());
        TodoEventUtils.addTodoEvent(context, request);
        new MsgForwardTask(context, request).start();
    }

    /**
     * The newest missed calls of the last day, newest first; rejected calls too when the hang-up
     * option is on.
     */
    private List<PhoneCall> readMissedCalls() {
        List<PhoneCall> calls = new ArrayList<>();
        String selection = CallLog.Calls.DATE + " > ? AND (" + CallLog.Calls.TYPE + " = ?";
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(System.currentTimeMillis() - MAX_AGE));
        args.add(String.valueOf(CallLog.Calls.MISSED_TYPE));
        if (MissedCallSettings.isHangupFwdEnabled(context)) {
            selection += " OR " + CallLog.Calls.TYPE + " = ?";
            args.add(String.valueOf(CallLog.Calls.REJECTED_TYPE));
        }
        selection += ")";
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.PHONE_ACCOUNT_ID},
                selection, args.toArray(new String[0]), CallLog.Calls.DATE + " DESC");
        if (cursor == null) {
            return calls;
        }
        try {
            while (cursor.moveToNext() && calls.size() < MAX_CALLS) {
                PhoneCall call = new PhoneCall();
                call.setFromNumber(cursor.getString(0));
                call.setCallTime(cursor.getLong(1));
                Map<String, String> props = new HashMap<>();
                props.put("phone_account_id", cursor.getString(2));
                call.setProps(props);
                calls.add(call);
            }
        } finally {
            cursor.close();
        }
        return calls;
    }
}
