package com.zero.xbzx.common.okhttp.result;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/** Turns an envelope into the stream that goes on: the envelope again on success, else its error. */
public final class ResultUtils {
    private ResultUtils() {
    }

    public static ObservableSource<? extends ResultResponse<?>> processorResult(ResultResponse<?> response) {
        if (response.code == ResultCode.Success) {
            return Observable.just(response);
        }
        return Observable.error(new IllegalStateException(response.message));
    }
}
