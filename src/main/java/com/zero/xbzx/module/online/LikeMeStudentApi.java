package com.zero.xbzx.module.online;

import com.zero.xbzx.api.calligraphy.model.home.LikeMeStudentInfo;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The students who liked the teacher. */
public interface LikeMeStudentApi {
    @GET("xueba/teacher/favor/list")
    Observable<ResultResponse<List<LikeMeStudentInfo>>> getLikeMeStudents(@Query("page") int page);

    /** How many students like the teacher. */
    @GET("xueba/teacher/favor/count")
    Observable<ResultResponse<Integer>> getLikeMeCount();

    /** The students who liked the teacher since the teacher last looked; seeing them marks them read. */
    @GET("xueba/teacher/favor/unread")
    Observable<ResultResponse<List<LikeMeStudentInfo>>> getUnreadLikeMeStudents(@Query("page") int page);
}
