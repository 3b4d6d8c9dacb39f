package com.zero.xbzx.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.zero.xbzx.common.manager.ActivityStack;

/** One loading spinner over the top screen. */
public final class LoadingDialogUtil {
    private static Dialog dialog;

    private LoadingDialogUtil() {
    }

    public static void show() {
        Activity top = ActivityStack.getInstance().getTopActivity();
        if (top == null || top.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = new Dialog(top);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(top));
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
