package com.zero.xbzx.widget;

import android.app.Dialog;
import android.content.Context;

/** The app's dialogs, in a theme of their own. */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
