/*
 * Declares the Retrofit GET endpoint that RecordedCoursePresenter calls, sending the page as a
 * query parameter and emitting a ResultResponse of courses through an RxJava Observable.
 */
package com.zero.xbzx.module.courselist.presenter

import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface RecordedCourseApi {

    // 获取我录制的课程列表（分页）
    @GET("xueba/course/myRecorded")
    fun fetchRecordedCourses(
        @Query("page") page: Int
    ): Observable<ResultResponse<List<Course>>>
}
