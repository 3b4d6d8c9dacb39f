package com.zero.xbzx.api.home

import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface CourseApi {

    /** The teacher's courses of one type ("0": bought), a page at a time from 1. */
    @GET("xueba/course/my")
    fun getMyCourses(@Query("type") type: String, @Query("page") page: Int): Observable<ResultResponse<List<Course>>>
}
