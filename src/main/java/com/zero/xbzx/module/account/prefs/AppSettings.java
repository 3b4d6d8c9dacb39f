package com.zero.xbzx.module.account.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.os.SystemClock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.App;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.user.session.UserSession;

/** The signed-in user's profile settings, read from (and written to) the saved user record. */
public final class AppSettings {
    private AppSettings() {
    }

    /** The saved profile, or null before sign-in. */
    public static UserInfo getUserInfo() {
        JsonObject user = UserSession.getUser();
        return user == null ? null : GsonCreator.getGson().fromJson(user, UserInfo.class);
    }

    private static String field(String name) {
        JsonObject user = UserSession.getUser();
        JsonElement value = user == null ? null : user.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public static String getEducation() {
        return field("education");
    }

    public static String getNickname() {
        return field("nickname");
    }

    public static String getAvatar() {
        return field("avatar");
    }

    public static String getGrade() {
        return field("grade");
    }

    public static String getPhone() {
        return field("phone");
    }

    public static int getIdentity() {
        String identity = field("identity");
        return identity.isEmpty() ? 0 : Integer.parseInt(identity);
    }

    /** The VIP state and type as known here; (0, 0) until they are read from the server again. */
    public static void setVipState(int state, int type) {
        JsonObject user = UserSession.getUser();
        if (user != null) {
            user.addProperty("vipState", state);
            user.addProperty("vipType", type);
            UserSession.saveUser(user);
        }
    }

    /** The grade code the student is in (their education). */
    public static String getSavedGrade() {
        return UserSession.getEducation();
    }

    /** The grade name offered first when the student has none. */
    public static String getDefaultGrade() {
        return Grade.初一.name();
    }

    private static SharedPreferences prefs() {
        return App.getInstance().getContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /** When this run of the app started (ms). */
    public static long getLaunchTime() {
        return System.currentTimeMillis() - (SystemClock.uptimeMillis() - Process.getStartUptimeMillis());
    }

    public static long getInstallTime() {
        return prefs().getLong("install_time", 0);
    }

    public static void setInstallTime(long time) {
        prefs().edit().putLong("install_time", time).apply();
    }

    /** The teacher is a member (user record's "member"). */
    public static boolean isMember() {
        return "1".equals(field("member")) || "true".equals(field("member"));
    }

    /** The membership was checked with the server since sign-in. */
    public static boolean isVerified() {
        return "true".equals(field("memberVerified"));
    }

    /** What the server's membership check answered. */
    public static void setMemberChecked(boolean member) {
        JsonObject user = UserSession.getUser();
        if (user != null) {
            user.addProperty("member", member ? 1 : 0);
            user.addProperty("memberVerified", true);
            UserSession.saveUser(user);
        }
    }

    /** The teacher has begun the certification (or passed it). */
    public static boolean hasJoinedTeacher() {
        return UserSession.isCertified() || UserSession.certifyStatus() != 0;
    }

    public static void setHomeShown(boolean shown) {
        prefs().edit().putBoolean("home_shown", shown).apply();
    }

    /** A grab's answer came back unsuccessful while the list was away; it shows when the list is back. */
    public static void setAnswerResultPending(boolean pending) {
        prefs().edit().putBoolean("answer_result_pending", pending).apply();
    }

    /** System notices: how many there are, and how many of them the teacher has read. */
    public static int getNotifyCount() {
        return prefs().getInt("notify_count", 0);
    }

    public static void setNotifyCount(int count) {
        prefs().edit().putInt("notify_count", count).apply();
    }

    public static int getReadNotifyCount() {
        return prefs().getInt("read_notify_count", 0);
    }

    public static void setReadNotifyCount(int count) {
        prefs().edit().putInt("read_notify_count", count).apply();
    }

    /** The wallet's money and refund notices are to show. */
    public static void setInformEnabled(boolean enabled) {
        prefs().edit().putBoolean("inform_enabled", enabled).apply();
    }
}
