package com.zero.xbzx.module.loginmode.helper;

import android.content.Context;

import com.zero.xbzx.App;

/** Whether the app runs in teacher or in student mode. */
public final class LoginModeHelper {
    private LoginModeHelper() {
    }

    /** The one-time tip of the main screen was closed. */
    public static boolean isDialogShown() {
        return App.getInstance().getContext().getSharedPreferences("login_mode", Context.MODE_PRIVATE)
                .getBoolean("dialog_shown", false);
    }

    public static void setDialogShown(boolean shown) {
        App.getInstance().getContext().getSharedPreferences("login_mode", Context.MODE_PRIVATE)
                .edit().putBoolean("dialog_shown", shown).apply();
    }

    public static void setTeacherMode(boolean teacherMode) {
        App.getInstance().getContext().getSharedPreferences("login_mode", Context.MODE_PRIVATE)
                .edit().putBoolean("teacher_mode", teacherMode).apply();
    }
}
