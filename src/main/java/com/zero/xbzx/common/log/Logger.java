/*
 * Writes debug and info lines to Android's log under the caller's tag.
 */
package com.zero.xbzx.common.log;

import android.util.Log;

/** The app's log. */
public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message) {
        // A null message is logged as the text null.
        Log.d(tag, String.valueOf(message));
    }

    /** The parts, written one after another. */
    public static void debug(String tag, Object... parts) {
        StringBuilder message = new StringBuilder();
        for (Object part : parts) {
            // A null part is appended as null.
            message.append(part);
        }
        Log.d(tag, message.toString());
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
