/*
 * Keeps a persisted per-request flag in the settings map "DB_MFR_PROCESS_MAP", keyed by each
 * MsgFwdRequest's key, so a request already handled can be recognised; only the exact stored value
 * "true" counts as processed.
 */
package com.syvotec.wozhuan3.utils;

import android.content.Context;

import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;

import app.text.StringUtils;

public class MsgFwdProcessState {

    public static boolean isRequestProcessed(Context context, MsgFwdRequest mfr) {
        String processed = SettingsStore.getInstance(context)
                .getMapValue(context, "DB_MFR_PROCESS_MAP", mfr.getKey());
        return StringUtils.isNotBlank(processed) && processed.equals("true");
    }

    public static void markRequestProcessed(Context context, MsgFwdRequest mfr) {
        SettingsStore.getInstance(context)
                .putMapValue(context, "DB_MFR_PROCESS_MAP", mfr.getKey(), "true");
    }
}
