package com.zero.xbzx.common.okhttp.result;

/** The server's envelope around every result. */
public class ResultResponse<T> {
    public ResultCode code;
    public String message;
    public T result;
    public long timestamp;
}
