package com.zero.xbzx.common.okhttp.result;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/** Turns an envelope into the stream's next step: a success goes on, any other code becomes an ApiException. */
public final class ResultUtils {
    private ResultUtils() {
    }

    public static ObservableSource<? extends ResultResponse<?>> processorResult(ResultResponse<?> response) {
        if (response != null && response.code == ResultCode.Success) {
            return Observable.just(response);
        }
        return Observable.error(new ApiException(response == null ? "" : response.message,
                response == null || response.code == null ? ResultCode.Failure : response.code));
    }

    /** The server answered with a code other than success. */
    public static class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final ResultCode code;

        public ApiException(String message, ResultCode code) {
            super(message == null ? "" : message);
            this.code = code;
        }
    }
}
