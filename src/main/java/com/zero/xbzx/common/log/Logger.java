package com.zero.xbzx.common.log;

import android.util.Log;

/** The app's log. */
public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
