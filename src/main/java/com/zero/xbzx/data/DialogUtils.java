package com.zero.xbzx.data;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/** Dialogs of a given view, without a title. */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static Dialog createDialog(Context context, View view, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }
}
