/*
 * Declares the Retrofit GET endpoints used by OnlinePresenter. They fetch study group details,
 * recommended courses, slideshow and activity entries, and a teacher ranking, each as an RxJava
 * Observable of a ResultResponse wrapper.
 */
package com.zero.xbzx.module.online

import com.zero.xbzx.api.activity.mode.StudyGroupMore
import com.zero.xbzx.api.activity.mode.TeacherSampleStatistical
import com.zero.xbzx.api.app.mode.Action
import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface OnlineAPI {

    @GET("xueba/studyGroup/findMoreById")
    fun myGroupMoreById(@Query("studyId") studyId: String): Observable<ResultResponse<StudyGroupMore>>

    @GET("xueba/course/trecommend")
    fun getRecommendCourses(@Query("page") page: Int, @Query("subjectValue") subjectValue: String): Observable<ResultResponse<List<Course>>>

    @GET("xueba/slideshow/anonymous/list")
    fun getSlideshowList(): Observable<ResultResponse<MutableList<Action>>>

    @GET("xueba/config/activity/listByTeacher")
    fun getActionList(@Query("education") education: String?): Observable<ResultResponse<MutableList<Action>>>

    @GET("xueba/teacher/home/rankByScore")
    fun getTeacherRankList(): Observable<ResultResponse<List<TeacherSampleStatistical>>>
}
