package com.zero.xbzx.common.utils;

import android.os.SystemClock;

/** Drops a second tap that comes within half a second of the one before. */
public final class ClickGuard {
    private static final long INTERVAL = 500;
    private static long lastClickTime;

    private ClickGuard() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
