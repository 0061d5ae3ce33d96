package com.syvotec.wozhuan3.utils;

import android.content.Context;
import android.database.ContentObserver;

import app.config.ForwardManager;
import app.mms.MmsMessage;
import app.mms.MmsProvider;

import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.domain.MmsMessageIn;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Watches the MMS store. On a change it reads the latest MMS and, when it is new and recent,
 * hands it to the forward pipeline as an MmsMessageIn with the path of its saved image.
 */
public class MmsObserver extends ContentObserver {

    /**
     * An MMS older than this when the change arrives is not forwarded: 10 minutes.
     */
    private static final long MAX_AGE = 10 * 60 * 1000L;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private String lastId;

    public MmsObserver(Context context) {
        super(null);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    forwardLatest();
                } catch (Exception e) {
                    DebugLog.logError("mms observer failed", e);
                }
            }
        });
    }

    private void forwardLatest() {
        MmsMessage mms = MmsProvider.getLatestMms(context);
        if (mms == null || TextUtils2.isBlank(mms.fromAddress) || mms.id == null || mms.id.equals(lastId)) {
            return;
        }
        if (System.currentTimeMillis() - mms.recvTime > MAX_AGE) {
            return;
        }
        lastId = mms.id;
        MmsMessageIn mi = new MmsMessageIn();
        mi.setMessageId(mms.id);
        mi.setFromAddress(mms.fromAddress);
        mi.setBody(mms.textContent);
        mi.setRecvDate(mms.recvTime);
        mi.setMyRecvDate(System.currentTimeMillis());
        mi.setImage(mms.photo);
        DebugLog.recordDebugIfEnabled(context, "new mms to forward:" + mms);
        ForwardManager.getInstance().submit(context, mi);
    }
}
