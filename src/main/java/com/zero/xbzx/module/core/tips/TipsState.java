/*
 * Keeps one flag in the private "tips_state" preferences: isShown reads it and gives false until
 * setShown has stored a value, and setShown writes through apply, so the disk write happens in the
 * background.
 */
package com.zero.xbzx.module.core.tips;

import android.content.Context;

import com.zero.xbzx.App;

/** The tips before going online have been shown once. */
public final class TipsState {
    private TipsState() {
    }

    public static boolean isShown() {
        return App.getInstance().getContext().getSharedPreferences("tips_state", Context.MODE_PRIVATE)
                .getBoolean("receive_tips_shown", false);
    }

    public static void setShown(boolean shown) {
        App.getInstance().getContext().getSharedPreferences("tips_state", Context.MODE_PRIVATE)
                .edit().putBoolean("receive_tips_shown", shown).apply();
    }
}
