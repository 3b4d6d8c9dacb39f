package com.zero.xbzx.common.utils;

import android.os.Handler;
import android.os.Looper;

/** Runs work after the current event, on the main thread (the work opens screens and touches views). */
public final class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static void execute(Runnable block) {
        MAIN.post(block);
    }
}
