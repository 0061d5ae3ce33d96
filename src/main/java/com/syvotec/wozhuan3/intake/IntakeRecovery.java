/*
 * Replays intake queue rows left in a pending state, on a background daemon thread. Each run first
 * prunes finished rows older than seven days. It then takes NEW or DISPATCHED rows at least two
 * minutes old and, for each, re-parses the payload, marks the row DONE if the message store
 * already has it or it is a multi-forward, and otherwise claims the id in InFlightEvents and
 * submits it again. It shares the queue table and the in-flight set with the provider's ingest
 * path, so an id held there is skipped here.
 */
package com.syvotec.wozhuan3.intake;

import android.content.Context;

import app.intake.IntakePayload;
import app.intake.SmsIntake;

import com.syvotec.wozhuan3.db.MessageDao;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.utils.DebugLog;

import java.util.List;

public final class IntakeRecovery {

    /**
     * 2 * 60 * 1000 = 120000 ms; rows younger than this are not replayed in this run.
     */
    private static final long RECOVERY_AGE_MILLIS = 2L * 60L * 1000L;
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604800000 ms.
     */
    private static final long RETENTION_MILLIS = 7L * 24L * 60L * 60L * 1000L;

    private IntakeRecovery() {
    }

    /**
     * Reconciles due queue rows against the message DB and only
     * dispatches what the store does not already contain.
     *
     * @return number of messages dispatched by this run
     */
    static int recoverPending(Context context) {
        IntakeDatabase database = IntakeDatabase.getInstance(context);
        long now = System.currentTimeMillis();
        database.deleteFinished(now - RETENTION_MILLIS);
        List<IntakeDatabase.QueuedEvent> pending =
                database.listDue(now - RECOVERY_AGE_MILLIS);
        int recovered = 0;
        for (IntakeDatabase.QueuedEvent event : pending) {
            IntakePayload intake;
            try {
                intake = IntakePayload.parse2(event.payload);
            } catch (IntakeRejected rejected) {
                // A payload that no longer parses is marked ERROR, which takes it out of the
                // pending states and leaves it for pruning.
                database.updateState(event.eventId, "ERROR");
                continue;
            }
            MessageIn message = SmsIntake.toMessage(intake);
            if (MessageDao.getInstance(context).isProcessed(message)) {
                database.updateState(event.eventId, "DONE");
                continue;
            }
            if (SmsIntake.isMultiForward(message)) {
                database.updateState(event.eventId, "DONE");
                continue;
            }
            // Another thread holds this id, so the row is left for that thread to finish.
            if (!InFlightEvents.claim(event.eventId)) {
                continue;
            }
            try {
                SmsIntake.submit(context, message);
                database.markDispatched(event.eventId, System.currentTimeMillis());
                recovered++;
            } catch (Throwable throwable) {
                // markError also records the text as last_error, and the row leaves the pending
                // states.
                database.markError(event.eventId, String.valueOf(throwable.getMessage()));
                DebugLog.logError("intake recovery dispatch failed", throwable);
            } finally {
                InFlightEvents.release(event.eventId);
            }
        }
        return recovered;
    }

    /**
     * Drains the intake queue on a daemon thread.
     */
    public static void startRecovery(Context context) {
        final Context appContext = context.getApplicationContext();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int recovered = recoverPending(appContext);
                    if (recovered > 0) {
                        DebugLog.recordDebugIfEnabled(
                                appContext, "[INTAKE] recovered " + recovered + " message(s)");
                    }
                } catch (Throwable throwable) {
                    DebugLog.logError("intake recovery failed", throwable);
                }
            }
        }, "intake-recovery");
        // As a daemon thread, it does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }
}
