package app.intake;

import android.content.Context;

import app.config.ForwardManager;

import com.syvotec.wozhuan3.domain.MessageIn;

/**
 * Turns an intake payload into an incoming message and hands it to the forward pipeline.
 */
public class SmsIntake {

    public static MessageIn toMessage(IntakePayload payload) {
        MessageIn mi = new MessageIn();
        mi.setMessageId(payload.eventId);
        mi.setFromAddress(payload.from);
        mi.setBody(payload.body);
        mi.setRecvDate(payload.timestamp);
        mi.setMyRecvDate(System.currentTimeMillis());
        mi.setSimcardSlotIndex(payload.simSlot);
        mi.getProps().put("intakeId", payload.eventId);
        if (payload.forwarded) {
            mi.getProps().put("forwarded", "true");
        }
        return mi;
    }

    /**
     * A message that is itself a forward is not forwarded again, which would loop.
     */
    public static boolean isMultiForward(MessageIn mi) {
        return mi.getProps() != null && "true".equals(mi.getProps().get("forwarded"));
    }

    public static void submit(Context context, MessageIn mi) {
        ForwardManager.getInstance().submit(context, mi);
    }
}
