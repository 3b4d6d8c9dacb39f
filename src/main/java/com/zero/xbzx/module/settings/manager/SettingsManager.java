package com.zero.xbzx.module.settings.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.zero.xbzx.App;

/** The app's own settings and flags, kept in SharedPreferences. */
public final class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();

    private SettingsManager() {
    }

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return App.getInstance().getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** A message came in that the user hasn't seen yet. */
    public void setHasNewMessage(boolean hasNewMessage) {
        prefs().edit().putBoolean("has_new_message", hasNewMessage).apply();
    }
}
