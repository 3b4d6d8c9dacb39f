package com.zero.xbzx.module.user.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zero.xbzx.App;

/** The signed-in user: the server's token and user record, kept in SharedPreferences. */
public final class UserSession {
    private static final String PREFS = "user_session";

    private UserSession() {
    }

    private static SharedPreferences prefs() {
        return App.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps what sign-in returned. */
    public static void save(String token, JsonObject user) {
        prefs().edit().putString("token", token).putString("user", user.toString()).apply();
    }

    public static String getToken() {
        return prefs().getString("token", null);
    }

    private static JsonObject user() {
        String json = prefs().getString("user", null);
        return json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
    }

    public static String getAvatar() {
        return string("avatar");
    }

    public static String nickname() {
        return string("nickname");
    }

    /** Milliseconds the device clock runs ahead of the server's (0 until known). */
    public static long getServerTimeOffset() {
        return prefs().getLong("server_time_offset", 0);
    }

    private static String string(String field) {
        JsonObject user = user();
        return user.has(field) && !user.get(field).isJsonNull() ? user.get(field).getAsString() : "";
    }

    public static int getUserType() {
        JsonObject user = user();
        return user.has("userType") ? user.get("userType").getAsInt() : 0;
    }
}
