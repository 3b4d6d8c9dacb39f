package com.zero.xbzx.module.settings.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zero.xbzx.App;

/** The teacher's own flags and refresh times on this phone. */
public final class TeacherPrefs {
    private TeacherPrefs() {
    }

    private static SharedPreferences prefs() {
        return App.getInstance().getContext().getSharedPreferences("teacher_prefs", Context.MODE_PRIVATE);
    }

    /** The app has not yet been through its first launch here. */
    public static boolean isFirstLaunch() {
        return prefs().getBoolean("first_launch", true);
    }

    public static void setFirstLaunch(boolean firstLaunch) {
        prefs().edit().putBoolean("first_launch", firstLaunch).apply();
    }

    /** The teacher has seen the guide of the not-yet-certified page. */
    public static boolean isGuideShown() {
        return prefs().getBoolean("guide_shown", false);
    }

    /** 2: the teacher takes questions by invitation. */
    public static int getTeacherMode() {
        return prefs().getInt("teacher_mode", 0);
    }

    /** How often the main screen has been opened on this phone. */
    public static int getLoginTimes() {
        return prefs().getInt("login_times", 0);
    }

    public static void addLoginTime() {
        prefs().edit().putInt("login_times", getLoginTimes() + 1).apply();
    }

    /** Until when the balance shown is good (ms). */
    public static long getExpireTime() {
        return prefs().getLong("expire_time", 0);
    }

    public static void setExpireTime(long time) {
        prefs().edit().putLong("expire_time", time).apply();
    }

    /** When the unread counts were last checked (ms). */
    public static long getNextCheckTime() {
        return prefs().getLong("next_check_time", 0);
    }

    public static void setNextCheckTime(long time) {
        prefs().edit().putLong("next_check_time", time).apply();
    }

    /** When the running timing room was last asked of the server (ms). */
    public static long getTimingLimit() {
        return prefs().getLong("timing_limit", 0);
    }

    public static void setTimingLimit(long time) {
        prefs().edit().putLong("timing_limit", time).apply();
    }
}
