package com.syvotec.wozhuan3;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.telephony.SmsManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the phone's SMS and call-log stores (authorities "sms" and "call_log") as one
 * in-memory SQLite table each, queried with the app's own selection; an insert notifies the
 * observers of its URI. content://sms/inbox holds the rows of type 1.
 */
public class PhoneTables extends ContentProvider {
    private static final String SMS = "_id INTEGER PRIMARY KEY, address, body, date INTEGER, type INTEGER, "
            + "read INTEGER DEFAULT 0, thread_id INTEGER DEFAULT 1";
    private static final String CALLS = "_id INTEGER PRIMARY KEY, number, date INTEGER, type INTEGER, "
            + "subscription_id";
    private static PhoneTables current;
    private SQLiteDatabase db;

    /** Sets up both stores for the current test (empty; the last test's are closed). */
    public static void install() {
        if (current != null) {
            current.db.close();
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = "sms;call_log";
        current = Robolectric.buildContentProvider(PhoneTables.class).create(info).get();
    }

    /** An SMS arriving in the inbox (its observers are told). */
    public static void receiveSms(String from, String body, long date) {
        ContentValues v = new ContentValues();
        v.put("address", from);
        v.put("body", body);
        v.put("date", date);
        v.put("type", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
    }

    /** A phone that may send SMS and has sent none yet. */
    public static void readyToSend() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        clearSent();
    }

    /**
     * A phone with an SMS service (Robolectric has none, and SmsManager.divideMessage asks it for
     * the subscription) that has sent none yet (Robolectric keeps the last one on the shared
     * SmsManager).
     */
    @SuppressWarnings("unchecked")
    public static void clearSent() {
        try {
            Class<? extends IInterface> isms = (Class<? extends IInterface>) Class.forName("com.android.internal.telephony.ISms");
            Object service = Proxy.newProxyInstance(isms.getClassLoader(), new Class<?>[]{isms}, (p, m, a) ->
                    m.getName().equals("asBinder") ? new Binder() : ReflectionHelpers.defaultValueForType(m.getReturnType().getName()));
            ShadowServiceManager.addBinderService("isms", isms, (IInterface) service);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        sms.clearLastSentMultipartTextMessageParams();
    }

    /** "number: text" of the last SMS the app sent, once one was sent within the time; else null. */
    public static String awaitSent(long millis) throws InterruptedException {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (sms.getLastSentTextMessageParams() != null) {
                return sms.getLastSentTextMessageParams().getDestinationAddress() + ": "
                        + sms.getLastSentTextMessageParams().getText();
            }
            if (sms.getLastSentMultipartTextMessageParams() != null) {
                return sms.getLastSentMultipartTextMessageParams().getDestinationAddress() + ": "
                        + String.join("", sms.getLastSentMultipartTextMessageParams().getParts());
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (" + SMS + ")");
        db.execSQL("CREATE TABLE call_log (" + CALLS + ")");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        if ("inbox".equals(uri.getLastPathSegment())) {
            selection = "type = 1" + (selection == null ? "" : " AND (" + selection + ")");
        }
        return db.query(uri.getAuthority(), projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(uri.getAuthority(), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(uri.getAuthority(), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) {
            selection = "_id = " + uri.getLastPathSegment();
        }
        return db.delete(uri.getAuthority(), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
