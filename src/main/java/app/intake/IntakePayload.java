package app.intake;

import com.brirodor.base.utils.TextUtils2;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.syvotec.wozhuan3.intake.IntakeRejected;

/**
 * One SMS handed in by another app, as JSON:
 * {"eventId":"...","from":"...","body":"...","timestamp":ms,"simSlot":n,"forwarded":bool}.
 * eventId names the event across resends; forwarded marks a message that is itself a forward.
 */
public class IntakePayload {

    private static final Gson gson = new Gson();

    public String eventId;
    public String from;
    public String body;
    public long timestamp;
    public int simSlot = -1;
    public boolean forwarded;

    /**
     * Rejects a missing, unreadable or id-less payload with reason BAD_REQUEST.
     */
    public static IntakePayload parse2(String json) throws IntakeRejected {
        if (TextUtils2.isBlank(json)) {
            throw new IntakeRejected("BAD_REQUEST", "missing payload");
        }
        IntakePayload payload;
        try {
            payload = gson.fromJson(json, IntakePayload.class);
        } catch (JsonSyntaxException e) {
            throw new IntakeRejected("BAD_REQUEST", "bad payload json");
        }
        if (payload == null || TextUtils2.isBlank(payload.eventId)) {
            throw new IntakeRejected("BAD_REQUEST", "missing eventId");
        }
        return payload;
    }

    public String toJson() {
        return gson.toJson(this);
    }
}
