package com.zero.xbzx.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.zero.xbzx.common.manager.ActivityStack;

/** One loading spinner with a message over the top screen. */
public final class LoadingDialogUtil {
    private static ProgressDialog dialog;

    private LoadingDialogUtil() {
    }

    public static void show(String message) {
        dismiss();
        Activity top = ActivityStack.getInstance().getTopActivity();
        if (top == null || top.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(top);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
