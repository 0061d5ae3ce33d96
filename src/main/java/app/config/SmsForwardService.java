package app.config;

import android.content.Context;

import com.syvotec.wozhuan3.intake.IntakeRecovery;
import com.syvotec.wozhuan3.utils.DebugLog;

/**
 * Start-up work of SMS forwarding, run on its own thread by the ongoing service: builds the
 * forward pipeline, then sends again the intake events that were never dispatched.
 */
public class SmsForwardService implements Runnable {

    private static SmsForwardService instance;

    private final Context context;

    private SmsForwardService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SmsForwardService getInstance(Context context) {
        if (instance == null) {
            instance = new SmsForwardService(context);
        }
        return instance;
    }

    @Override
    public void run() {
        try {
            ForwardManager.getInstance().init(context);
            IntakeRecovery.startRecovery(context);
        } catch (Exception e) {
            DebugLog.logError("sms forward service start failed", e);
        }
    }
}
