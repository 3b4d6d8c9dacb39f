package com.zero.xbzx.module.account.prefs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zero.xbzx.api.user.model.enums.Grade;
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
}
