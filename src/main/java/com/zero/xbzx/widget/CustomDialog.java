package com.zero.xbzx.widget;

import android.app.Dialog;
import android.content.Context;

/** A dialog in the given style, its content set by its maker. */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
