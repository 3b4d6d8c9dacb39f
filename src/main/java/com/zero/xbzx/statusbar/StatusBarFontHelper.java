/*
 * Switches the status bar between dark and light icons for an activity by setting one flag on the
 * window's decor view.
 */
package com.zero.xbzx.statusbar;

import android.app.Activity;
import android.view.View;

/** Dark or light status-bar icons and text. */
public final class StatusBarFontHelper {
    private StatusBarFontHelper() {
    }

    public static void setStatusBarMode(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Other flags already set are kept, and only the light-status-bar bit changes; that bit
        // being set gives dark icons.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
