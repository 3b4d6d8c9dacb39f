package com.zero.xbzx.module.online;

import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface OnlineCountApi {
    /** How many students liked the teacher since the teacher last looked. */
    @GET("xueba/teacher/favor/unreadCount")
    Observable<ResultResponse<Integer>> getOnlineCount();
}
