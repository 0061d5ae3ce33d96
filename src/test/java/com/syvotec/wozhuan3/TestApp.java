package com.syvotec.wozhuan3;

import android.telephony.TelephonyManager;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.CountDownLatch;

import app.config.ForwardManager;
import butterknife.internal.DebouncingOnClickListener;
import io.reactivex.subjects.PublishSubject;

/**
 * The application under test (robolectric.properties names it). Robolectric makes a new
 * application and data folder for every test but keeps static fields, so the app's singletons
 * (databases, stores) are dropped first: each test starts as a fresh install.
 */
public class TestApp extends App {

    private static final String[] SINGLETONS = {
            "com.syvotec.wozhuan3.db.DbManager", "com.syvotec.wozhuan3.db.SettingsStore",
            "com.syvotec.wozhuan3.db.MessageDao", "com.syvotec.wozhuan3.db.CleanupDao",
            "com.syvotec.wozhuan3.db.TaggedMessageDao", "com.syvotec.wozhuan3.db.StatusMapDao",
            "com.syvotec.wozhuan3.intake.IntakeDatabase", "app.config.SmsForwardService",
            "com.syvotec.wozhuan3.utils.ServiceHolder",
    };

    @Override
    public void onCreate() {
        for (String name : SINGLETONS) {
            try {
                Class<?> cls = Class.forName(name);
                for (Field field : cls.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
        // The SMS pipeline of a new process: not subscribed yet, its processor not made.
        ReflectionHelpers.setField(ForwardManager.getInstance(), "processor", null);
        ReflectionHelpers.setStaticField(NewSMSProcessor4.class, "pipelineStarted", false);
        ReflectionHelpers.setStaticField(NewSMSProcessor4.class, "messageSubject", PublishSubject.create());
        ReflectionHelpers.setStaticField(NewSMSProcessor4.class, "readyLatch", new CountDownLatch(1));
        // ButterKnife ignores clicks until its re-enable post runs, which an earlier test's reset
        // looper may have dropped.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // PhoneTables' SMS service answers asBinder() with null, which the cached lookup takes for
        // no service ("Sms is not supported"); the uncached lookup hands it out.
        TelephonyManager.disableServiceHandleCaching();
        super.onCreate();
    }
}
