/*
 * Converts dp to pixels by display density, using the app context unless one is passed.
 */
package com.zero.xbzx.common.utils;

import android.content.Context;

import com.zero.xbzx.App;

/** dp to pixels for the screen's density. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(float dp) {
        return dp2px(App.getInstance().getContext(), dp);
    }

    public static int getScreenWidth() {
        return App.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest: 10dp at density 2.75 gives 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
