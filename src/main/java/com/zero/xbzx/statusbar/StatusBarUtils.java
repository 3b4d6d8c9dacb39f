/*
 * Reads the status bar's height from the platform resources and sets the status bar colour of an
 * activity's window.
 */
package com.zero.xbzx.statusbar;

import android.app.Activity;
import android.content.Context;

/** The status bar's colour. */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A resource id of 0 means the platform has no such dimension, so the height falls back to
        // 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
