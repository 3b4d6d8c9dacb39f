package com.zero.xbzx.statusbar;

import android.app.Activity;

/** The status bar's colour. */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
