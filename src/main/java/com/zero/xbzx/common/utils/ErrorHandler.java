package com.zero.xbzx.common.utils;

import android.util.Log;

/** Runs a piece of work whose failure must not end the app: the fault is logged and dropped. */
public final class ErrorHandler {
    private ErrorHandler() {
    }

    public static void execute(Runnable block) {
        try {
            block.run();
        } catch (RuntimeException e) {
            Log.w("ErrorHandler", "dropped: " + e);
        }
    }
}
