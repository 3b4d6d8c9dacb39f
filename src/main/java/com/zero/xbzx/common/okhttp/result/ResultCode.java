package com.zero.xbzx.common.okhttp.result;

/** The envelope's code: 200 is success, any other code a failure. */
public enum ResultCode {
    Success(200), Failure(500);

    private final int code;

    ResultCode(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    public static ResultCode of(int code) {
        return code == Success.code ? Success : Failure;
    }
}
