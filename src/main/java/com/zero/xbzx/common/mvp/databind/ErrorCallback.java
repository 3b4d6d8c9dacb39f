package com.zero.xbzx.common.mvp.databind;

import com.zero.xbzx.common.okhttp.result.ResultCode;

/** Gets the message and code of a request that failed. */
public interface ErrorCallback {
    void onError(String message, ResultCode code);
}
