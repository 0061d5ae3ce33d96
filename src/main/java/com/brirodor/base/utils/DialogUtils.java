package com.brirodor.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Dialogs with a title, a message, an OK and a Cancel button. The callback gets 0 for OK and 1 for
 * Cancel; leaving the dialog with Back or a touch outside counts as Cancel. The callers name the
 * same dialog in several ways, so every show method below opens it.
 */
public final class DialogUtils {

    public interface DialogCallback {
        void onResult(int which);
    }

    private DialogUtils() {
    }

    public static void showConfirmDialog(Activity activity, int title, int message, DialogCallback callback) {
        open(activity, text(activity, title), text(activity, message), android.R.string.ok, android.R.string.cancel, callback);
    }

    public static void showDialog(Activity activity, int title, int message, DialogCallback callback) {
        showConfirmDialog(activity, title, message, callback);
    }

    public static void showConfirm(Activity activity, int title, int message, DialogCallback callback) {
        showConfirmDialog(activity, title, message, callback);
    }

    public static void show(Activity activity, int title, int message, DialogCallback callback) {
        showConfirmDialog(activity, title, message, callback);
    }

    public static void showAlert(Activity activity, int title, int message, DialogCallback callback) {
        showConfirmDialog(activity, title, message, callback);
    }

    /**
     * A null title shows the message alone.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, DialogCallback callback) {
        open(activity, title, message, android.R.string.ok, android.R.string.cancel, callback);
    }

    public static void showConfirm(Activity activity, String title, String message, DialogCallback callback) {
        showConfirmDialog(activity, title, message, callback);
    }

    public static void showConfirmText(Activity activity, String title, String message, DialogCallback callback) {
        showConfirmDialog(activity, title, message, callback);
    }

    public static void showAlert(Activity activity, String title, String message, DialogCallback callback) {
        showConfirmDialog(activity, title, message, callback);
    }

    public static void showMessage(Activity activity, String title, String message, DialogCallback callback) {
        showConfirmDialog(activity, title, message, callback);
    }

    public static void showMessageDialog(Activity activity, String title, String message, DialogCallback callback) {
        showConfirmDialog(activity, title, message, callback);
    }

    public static void showTextDialog(Activity activity, String title, String message, DialogCallback callback) {
        showConfirmDialog(activity, title, message, callback);
    }

    /**
     * Buttons named by the caller, the one answering 0 first: (yes, no).
     */
    public static void showTextDialog(Activity activity, String title, String message, String positive, String negative,
                                      final DialogCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, answer(callback, 0))
                .setNegativeButton(negative, answer(callback, 1))
                .setOnCancelListener(cancelAnswer(callback))
                .show();
    }

    /**
     * Buttons named by the caller, the one answering 0 first: (yes, no).
     */
    public static void showChoiceDialog(Activity activity, int title, int message, int positive, int negative, DialogCallback callback) {
        open(activity, text(activity, title), text(activity, message), positive, negative, callback);
    }

    /**
     * Buttons named by the caller in their on-screen order, the one answering 1 first:
     * (cancel-like, OK-like), e.g. (ignore, grant).
     */
    public static void showConfirmDialog(Activity activity, int title, int message, int negative, int positive, DialogCallback callback) {
        open(activity, text(activity, title), text(activity, message), positive, negative, callback);
    }

    private static CharSequence text(Activity activity, int resId) {
        return activity == null ? null : activity.getText(resId);
    }

    /**
     * Nothing is shown for a missing or finishing activity.
     */
    private static void open(Activity activity, CharSequence title, CharSequence message, int positive, int negative,
                             final DialogCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, answer(callback, 0))
                .setNegativeButton(negative, answer(callback, 1))
                .setOnCancelListener(cancelAnswer(callback))
                .show();
    }

    /**
     * Leaving the dialog with Back or a touch outside answers 1, as Cancel does.
     */
    private static DialogInterface.OnCancelListener cancelAnswer(final DialogCallback callback) {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onResult(1);
                }
            }
        };
    }

    private static DialogInterface.OnClickListener answer(final DialogCallback callback, final int which) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                if (callback != null) {
                    callback.onResult(which);
                }
            }
        };
    }
}
