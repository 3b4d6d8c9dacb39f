package com.zero.xbzx.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.zero.xbzx.App;

/** Runs work after the current event, on the main thread (the work opens screens and touches views). */
public final class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static void execute(Runnable block) {
        MAIN.post(block);
    }

    /** Runs the work on a later pass of the main loop. */
    public static void postToMain(Runnable block) {
        MAIN.post(block);
    }

    /** Runs the work now when on the main thread, else on the main thread's loop. */
    public static void runOnMainThread(Runnable block) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block.run();
        } else {
            MAIN.post(block);
        }
    }

    /** The phone has a connected network. */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
