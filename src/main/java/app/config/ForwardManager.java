package app.config;

import android.content.Context;

import com.syvotec.wozhuan3.NewSMSProcessor4;
import com.syvotec.wozhuan3.domain.MessageIn;

/**
 * Holds the process's SMS forward pipeline. init is repeatable: only the first call builds the
 * processor. Observers and the intake provider submit incoming messages here.
 */
public class ForwardManager {

    private static final ForwardManager instance = new ForwardManager();

    private NewSMSProcessor4 processor;

    private ForwardManager() {
    }

    public static ForwardManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (processor == null) {
            processor = new NewSMSProcessor4(context.getApplicationContext());
        }
    }

    public void submit(Context context, MessageIn mi) {
        init(context);
        processor.process(mi);
    }
}
