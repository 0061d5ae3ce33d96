/*
 * Exposes the intake pipeline to other apps through ContentProvider.call only; query, insert,
 * update and delete throw. Each call first checks the caller with CallerVerifier and throws
 * SecurityException on rejection, then dispatches on the method name to ping, stats, configure or
 * ingest. Ingest parses the payload, queues it, screens out empty, recursive and already-processed
 * messages, claims the id in InFlightEvents and submits it, updating the queue state on each exit.
 * Every reply is a Bundle with ok and version, with reason and message on failure and intakeId on
 * ingest.
 */
package com.syvotec.wozhuan3.intake;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.intake.IntakePayload;
import app.intake.SmsIntake;

import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.db.MessageDao;
import com.syvotec.wozhuan3.domain.MessageIn;

public class SmsIntakeProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("intake provider only supports call()");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("intake provider only supports call()");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("intake provider only supports call()");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("intake provider only supports call()");
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Context context = getContext();
        // getContext returns null only before the provider is attached. That case is answered with
        // an error Bundle instead of an exception.
        if (context == null) {
            return errorResponse(reason.INTERNAL, "no context");
        }
        CallerCheck.CallerResult verdict = CallerVerifier.checkCaller(context);
        if (!verdict.allowed) {
            Log.w(TAG, "rejected caller: " + verdict.reason);
            // Thrown rather than returned, so the caller sees a failed call instead of an error
            // Bundle.
            throw new SecurityException("intake caller rejected: " + verdict.reason);
        }
        // A null method becomes "" and falls through to the unknown-method error.
        String safeMethod = method == null ? "" : method;
        try {
            if (methodPing.equals(safeMethod)) {
                return pingResponse(context);
            }
            if (methodStats.equals(safeMethod)) {
                return statsResponse(context);
            }
            if (methodConfigure.equals(safeMethod)) {
                return configure(context, extras);
            }
            if (methodIngest.equals(safeMethod)) {
                return ingest(context, extras);
            }
            return errorResponse(reason.BAD_REQUEST, "unknown method " + safeMethod);
        } catch (SecurityException rethrow) {
            throw rethrow;
        } catch (Throwable throwable) {
            Log.w(TAG, "call " + safeMethod + " failed", throwable);
            return errorResponse(reason.INTERNAL, String.valueOf(throwable.getMessage()));
        }
    }

    /**
     * Returns ok with duplicate false only after a successful submit. Duplicate replies also carry
     * ok true, so callers must check the duplicate flag.
     */
    private Bundle ingest(Context context, Bundle extras) {
        // A missing Bundle or key passes null to parse2.
        String payload = extras == null ? null : extras.getString("payload");
        IntakePayload intake;
        try {
            intake = IntakePayload.parse2(payload);
        } catch (IntakeRejected rejected) {
            Log.w(TAG, "ingest rejected: " + rejected.getReason() + " " + rejected.getMessage());
            return errorResponse(rejected.getReason(), rejected.getMessage());
        }

        IntakeDatabase database = IntakeDatabase.getInstance(context);
        long now = System.currentTimeMillis();
        // enqueue fails when the id is already queued, and only DONE, DUPLICATE and DISPATCHED
        // count as duplicates here. A NEW or ERROR row with this id is processed again while
        // keeping its stored payload and created_at.
        if (!database.enqueue(intake.eventId, intake.toJson(), now)) {
            String existingState = database.getState(intake.eventId);
            if ("DONE".equals(existingState)
                    || "DUPLICATE".equals(existingState)
                    || "DISPATCHED".equals(existingState)) {
                return duplicateResponse(intake.eventId);
            }
        }

        MessageIn message = SmsIntake.toMessage(intake);
        // A blank body or a non-positive receive date marks the row ERROR and returns BAD_REQUEST
        // before any claim is made.
        if (TextUtils2.isBlank(message.getBody()) || message.getRecvDate() <= 0) {
            database.updateState(intake.eventId, "ERROR");
            return errorResponse(reason.BAD_REQUEST, "empty message");
        }

        // A concurrent ingest or recovery run already holds this id, so this call reports a
        // duplicate.
        if (!InFlightEvents.claim(intake.eventId)) {
            return duplicateResponse(intake.eventId);
        }
        try {
            if (SmsIntake.isMultiForward(message)) {
                Log.w(TAG, "recursive message dropped eventId=" + intake.eventId);
                // Marked DONE, the same state recovery gives a multi-forward row, so neither path
                // dispatches it later.
                database.updateState(intake.eventId, "DONE");
                return duplicateResponse(intake.eventId);
            }
            if (MessageDao.getInstance(context).isProcessed(message)) {
                Log.i(TAG, "message already processed eventId=" + intake.eventId);
                // DUPLICATE makes a later ingest of the same id answer as a duplicate, and
                // deleteFinished can prune the row.
                database.updateState(intake.eventId, "DUPLICATE");
                return duplicateResponse(intake.eventId);
            }
            try {
                SmsIntake.submit(context, message);
                // Records the time taken on entry, not the time after submit.
                database.markDispatched(intake.eventId, now);
            } catch (Throwable throwable) {
                database.markError(intake.eventId, String.valueOf(throwable.getMessage()));
                Log.w(TAG, "dispatch failed eventId=" + intake.eventId, throwable);
                return errorResponse(reason.INTERNAL, String.valueOf(throwable.getMessage()));
            }
        } finally {
            // Runs on every exit from the try, including the early duplicate returns and the
            // dispatch error reply.
            InFlightEvents.release(intake.eventId);
        }

        Bundle response = okResponse();
        response.putBoolean("duplicate", false);
        response.putString("intakeId", intake.eventId);
        return response;
    }

    private Bundle pingResponse(Context context) {
        IntakeDatabase database = IntakeDatabase.getInstance(context);
        Bundle response = okResponse();
        response.putInt("version", 1);
        response.putBoolean("delegateMode", isDelegateMode(database));
        response.putInt("pending", database.countPending());
        return response;
    }

    /**
     * Same content as ping, plus lastError, the latest text stored by markError, or null if none
     * has been stored.
     */
    private Bundle statsResponse(Context context) {
        IntakeDatabase database = IntakeDatabase.getInstance(context);
        Bundle response = okResponse();
        response.putInt("version", 1);
        response.putInt("pending", database.countPending());
        response.putBoolean("delegateMode", isDelegateMode(database));
        response.putString("lastError", database.getConfig("last_error"));
        return response;
    }

    /**
     * Writes only the keys present in extras, storing values in string form, so true is stored as
     * "true". The reply reports the resulting delegate mode.
     */
    private Bundle configure(Context context, Bundle extras) {
        IntakeDatabase database = IntakeDatabase.getInstance(context);
        if (extras != null) {
            if (extras.containsKey("delegateMode")) {
                database.putConfig("delegate_mode",
                        String.valueOf(extras.getBoolean("delegateMode")));
            }
            if (extras.containsKey("heartbeatAt")) {
                database.putConfig("heartbeat_at",
                        String.valueOf(extras.getLong("heartbeatAt")));
            }
        }
        Bundle response = okResponse();
        response.putBoolean("delegateMode", isDelegateMode(database));
        return response;
    }

    /**
     * A missing config value parses as false.
     */
    private boolean isDelegateMode(IntakeDatabase database) {
        return Boolean.parseBoolean(database.getConfig("delegate_mode"));
    }

    private Bundle okResponse() {
        Bundle response = new Bundle();
        response.putBoolean("ok", true);
        response.putInt("version", 1);
        return response;
    }

    private Bundle duplicateResponse(String eventId) {
        Bundle response = okResponse();
        response.putBoolean("duplicate", true);
        response.putString("intakeId", eventId);
        return response;
    }

    /**
     * Failure replies set ok to false with a reason code taken from the reason class or from
     * IntakeRejected.getReason.
     */
    private Bundle errorResponse(String code, String message) {
        Bundle response = new Bundle();
        response.putBoolean("ok", false);
        response.putString("reason", code);
        response.putString("message", message);
        response.putInt("version", 1);
        return response;
    }

    private static final String TAG = "SmsIntake";

    private static final String methodPing = "ping";
    private static final String methodStats = "stats";
    private static final String methodConfigure = "configure";
    private static final String methodIngest = "ingest";

    private static final class reason {
        static final String BAD_REQUEST = "BAD_REQUEST";
        static final String INTERNAL = "INTERNAL";
    }
}
