package com.syvotec.wozhuan3;

import android.content.Context;

import app.forward.IncomingMessageThread;
import app.forward.MsgForwardTask;

import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.TodoEventUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import io.reactivex.functions.Function;

/**
 * All instances share one static subject and static executors. The first constructor call
 * subscribes the one pipeline to that subject; later instances hand their messages to it.
 */
public class NewSMSProcessor4 {
    /**
     * Keys already seen, with the time each was added, so old keys can be dropped.
     */
    private static class MyHashSet extends HashSet {
        private ConcurrentHashMap<Long, String> map = new ConcurrentHashMap<>();

        @Override
        public boolean add(Object e) {
            map.put(System.currentTimeMillis(), (String) e);
            return super.add(e);
        }

        /**
         * Sweeps at most once an hour, using the static lastClearTime shared by all instances. It
         * removes keys added more than 6 hours ago: a key added at 00:00 goes at the first sweep
         * after 06:00.
         */
        public void clearOld() {
            if (lastClearTime != 0 && System.currentTimeMillis() - lastClearTime < 1000 * 60 * 60) return;
            lastClearTime = System.currentTimeMillis();
            Set<Long> timeSet = map.keySet();
            for (long time : timeSet) {
                if (time < System.currentTimeMillis() - 1000 * 60 * 60 * 6) {
                    String id = map.remove(time);
                    if (id != null) {
                        this.remove(id);
                    }
                }
            }
        }
    }

    private final Context context;
    public NewSMSProcessor4(Context context) {
        this.context = context;
        startPipeline();
    }

    private static MyHashSet retryBuffer = new MyHashSet();
    /**
     * Messages accepted but not yet finished, matched by MessageIn equality. Entries leave in
     * processMessage after the run.
     */
    private static Set<MessageIn> processingSet = Collections.newSetFromMap(new ConcurrentHashMap<MessageIn, Boolean>());
    private static long lastClearTime = 0;

    /**
     * One thread for the first stage. 10 or 20 threads for processing, depending on the app
     * channel.
     */
    private static Executor serialExecutor = Executors.newFixedThreadPool(1);
    private static Executor normalExecutor = Executors.newFixedThreadPool(10);
    private static Executor busyExecutor = Executors.newFixedThreadPool(20);

    private Executor chooseExecutor() {
        if (AppUtils.isAppChannelContains(context.getApplicationContext())) {
            return busyExecutor;
        } else {
            return normalExecutor;
        }

    }

    private static Subject<MessageIn> messageSubject = PublishSubject.create();
    private static CountDownLatch readyLatch = new CountDownLatch(1);
    private static boolean pipelineStarted = false;

    /**
     * A retry needs a "retry" prop that parses as true. A blank or missing prop means no retry.
     */
    private boolean isRetryMessage(MessageIn mi) {
        return mi.getProps() != null && TextUtils2.isNotBlank((String) mi.getProps().get("retry")) && Boolean.parseBoolean((String) mi.getProps().get("retry"));
    }

    private void processMessage(MessageIn mi) {
        IncomingMessageThread imt = new IncomingMessageThread(context.getApplicationContext(), mi, true, null);
        DebugLog.recordDebugIfEnabled(context.getApplicationContext(), "onProcess " + mi.getKey() + " " + mi.getBody());
        imt.run();
        processingSet.remove(mi);
    }

    private static void logError(Throwable throwable) {
        DebugLog.logError("", throwable);
    }

    /**
     * A new message is pushed once. A duplicate marked as retry is pushed again. Any other
     * duplicate is dropped and instead re-pushes one arbitrary in-flight message.
     */
    public void onNewMessage(final MessageIn mi) {
        if (mi == null) {
            return;
        }
        // The subject drops what comes before the pipeline subscribes.
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        }
        if (processingSet.add(mi)) {
            DebugLog.recordDebugIfEnabled(context.getApplicationContext(), "subject onNext mi " + mi.getKey());
            messageSubject.onNext(mi);
        } else if (isRetryMessage(mi)) {
            DebugLog.recordDebugIfEnabled(context.getApplicationContext(), "retry subject onNext mi " + mi.getKey());
            messageSubject.onNext(mi);
        } else {
            DebugLog.recordDebugIfEnabled(context.getApplicationContext(), "repeated " + mi.getBody());
            for (MessageIn mi2 : processingSet) {
                DebugLog.recordDebugIfEnabled(context.getApplicationContext(), "retry buffer random mi: " + mi2.getBody());
                messageSubject.onNext(mi2);
                break;
            }
        }
    }

    /**
     * After clearing, previously seen messages are accepted again.
     */
    public void clearProcessing() {
        processingSet.clear();
    }

    public void process(MessageIn mi) {
        onNewMessage(mi);
    }

    /**
     * A notification, missed-call or low-battery event: kept as a todo event until forwarded, then
     * forwarded on its own thread.
     */
    public void process(MsgFwdRequest mfr) {
        if (mfr == null) {
            return;
        }
        TodoEventUtils.addTodoEvent(context.getApplicationContext(), mfr);
        new MsgForwardTask(context.getApplicationContext(), mfr).start();
    }

    /**
     * Empties the de-duplication keys, so any message is accepted again.
     */
    public void clearBuffer() {
        synchronized (retryBuffer) {
            retryBuffer.clear();
            retryBuffer.map.clear();
        }
    }

    public void startPipeline() {
        synchronized (NewSMSProcessor4.class) {
            if (pipelineStarted) {
                return;
            }
            pipelineStarted = true;
        }
        DebugLog.logInfo("NewSMSProcessor4 started");
        messageSubject.subscribeOn(Schedulers.from(serialExecutor)).observeOn(Schedulers.from(chooseExecutor()))
                .distinct(new Function() {
                    // clearOld runs before every key is built. A retry gets a fresh time-based key
                    // each time, while other messages keep getKey().
                    public String toKey(MessageIn mi) {
                        retryBuffer.clearOld();
                        if (isRetryMessage(mi)) {
                            return String.valueOf(System.currentTimeMillis());
                        } else {
                            return mi.getKey();
                        }
                    }

                    @Override
                    public Object apply(Object o) {
                        return toKey((MessageIn) o);
                    }
                }, new Callable() {

                    @Override
                    public Collection call() {
                        return retryBuffer;
                    }

                })
                .subscribe(mi -> {
                    processMessage((MessageIn) mi);
                }, throwable -> {
                    logError((Throwable) throwable);
                });
        // The subscription runs on serialExecutor; this runs after it, once the pipeline listens.
        serialExecutor.execute(readyLatch::countDown);
    }
}
