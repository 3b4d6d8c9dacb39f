/*
 * Keeps one flag, notify_reminder in the notify_prefs file, that decides whether the notification
 * permission prompt appears. It reads true until false is saved through setNotifyReminder.
 */
package com.zero.xbzx.module.settings.prefs;

import android.content.Context;

import com.zero.xbzx.App;

/** Whether to ask the teacher to allow notifications. */
public final class NotifyPrefs {
    private NotifyPrefs() {
    }

    public static boolean shouldShowNotifyPermission() {
        return App.getInstance().getContext().getSharedPreferences("notify_prefs", Context.MODE_PRIVATE)
                .getBoolean("notify_reminder", true);
    }

    /** False: don't ask again. */
    public static void setNotifyReminder(boolean remind) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read straight after sees the new value.
        App.getInstance().getContext().getSharedPreferences("notify_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("notify_reminder", remind).apply();
    }
}
