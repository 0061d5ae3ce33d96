/*
 * Copies text to the system clipboard as a plain-text clip and returns hasPrimaryClip(), which
 * reports whether any clip is present, not that this text was stored.
 */
package com.syvotec.wozhuan3.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {
    public static boolean copyToClipboard(Context context, String textToCopy) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", textToCopy);
        clipboard.setPrimaryClip(clip);
        return clipboard.hasPrimaryClip();
    }
}
