package com.zero.xbzx.module.loginmode.helper;

import android.content.Context;

import com.zero.xbzx.App;

/** Whether the app runs in teacher or in student mode. */
public final class LoginModeHelper {
    private LoginModeHelper() {
    }

    public static void setTeacherMode(boolean teacherMode) {
        App.getInstance().getContext().getSharedPreferences("login_mode", Context.MODE_PRIVATE)
                .edit().putBoolean("teacher_mode", teacherMode).apply();
    }
}
