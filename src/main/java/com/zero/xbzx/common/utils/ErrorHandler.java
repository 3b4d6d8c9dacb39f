package com.zero.xbzx.common.utils;

import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.common.mvp.databind.ErrorCallback;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultUtils;

/** Tells a failed request's callback what went wrong: the server's message, or that it could not be reached. */
public final class ErrorHandler {
    private ErrorHandler() {
    }

    public static void handle(Throwable error, ErrorCallback callback) {
        if (error instanceof ResultUtils.ApiException) {
            callback.onError(error.getMessage(), ((ResultUtils.ApiException) error).code);
        } else {
            callback.onError(BasePresenter.NETWORK_ERROR, ResultCode.Failure);
        }
    }
}
