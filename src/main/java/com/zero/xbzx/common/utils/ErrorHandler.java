package com.zero.xbzx.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zero.xbzx.App;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.mvp.databind.ErrorCallback;
import com.zero.xbzx.common.okhttp.result.ResultCode;

/** What a failed request or a lost network means for the screens, and work whose failure must not end the app. */
public final class ErrorHandler {
    private ErrorHandler() {
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A request that got no answer: the callback hears the network message. */
    public static void handle(Throwable error, ErrorCallback callback) {
        callback.onError(BasePresenter.NETWORK_ERROR, ResultCode.Failure);
    }

    /** Runs the work; a fault in it is logged and dropped. */
    public static void execute(Runnable block) {
        try {
            block.run();
        } catch (RuntimeException e) {
            Log.w("ErrorHandler", "dropped: " + e);
        }
    }
}
