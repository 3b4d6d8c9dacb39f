package com.zero.xbzx.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zero.xbzx.App;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.mvp.databind.ErrorCallback;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultUtils;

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

    /** A failed request: the callback hears the server's message, or that it could not be reached. */
    public static void handle(Throwable error, ErrorCallback callback) {
        if (error instanceof ResultUtils.ApiException) {
            callback.onError(error.getMessage(), ((ResultUtils.ApiException) error).code);
        } else {
            callback.onError(BasePresenter.NETWORK_ERROR, ResultCode.Failure);
        }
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
