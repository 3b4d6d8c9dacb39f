/*
 * A Retrofit GET for the teacher's question groups; the request is sent only when the Observable
 * is subscribed.
 */
package com.zero.xbzx.api.chat;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The page number goes into the URL query.
 */
public interface UserChatApi {
    /** The teacher's question groups, newest first, by page. */
    @GET("xueba/teacher/group/list")
    Observable<ResultResponse<List<AoGroup>>> getTeacherGroupList(@Query("page") int page);
}
