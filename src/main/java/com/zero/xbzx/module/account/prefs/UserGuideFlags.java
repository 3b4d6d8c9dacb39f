package com.zero.xbzx.module.account.prefs;

import android.content.Context;

import com.zero.xbzx.App;

/** Which first-use guides the user has been through. */
public final class UserGuideFlags {
    private UserGuideFlags() {
    }

    /** The grade has been set for the first time. */
    public static void setGuideFlag(boolean done) {
        App.getInstance().getContext().getSharedPreferences("user_guide", Context.MODE_PRIVATE)
                .edit().putBoolean("grade_guide", done).apply();
    }
}
