/*
 * Tracks one non-cancelable loading dialog in a static field. The plain show puts a spinner over
 * the top activity and does nothing while a dialog is already showing. The message variants first
 * dismiss whatever is up, then replace it with an alert dialog. dismiss closes the current dialog
 * and clears the field.
 */
package com.zero.xbzx.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.zero.xbzx.common.manager.ActivityStack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** One loading spinner over the top screen. */
public final class LoadingDialogUtil {
    private static Dialog dialog;

    private LoadingDialogUtil() {
    }

    public static void show() {
        Activity top = ActivityStack.getInstance().getTopActivity();
        // A finishing activity can't host a dialog, so showing is skipped, and a visible dialog is
        // kept rather than stacked.
        if (top == null || top.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = new Dialog(top);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(top));
        dialog.show();
    }

    /** The spinner over the top screen, with a message. */
    public static void show(String message) {
        dismiss();
        Activity top = ActivityStack.getInstance().getTopActivity();
        if (top == null || top.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(top).setMessage(message).setCancelable(false).show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog was already hidden, so the next show builds a
        // fresh one.
        dialog = null;
    }

    /** The spinner over this activity, with a message. */
    public static void show(Activity activity, @StringRes int message) {
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false).show();
    }

    public static String formatDate(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
