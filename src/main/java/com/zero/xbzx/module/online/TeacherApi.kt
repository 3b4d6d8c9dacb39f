/*
 * Retrofit endpoints for the teacher's warm-heart activity: one reads its state, and two change it
 * by joining or leaving. All three answer with the activity state as a TeacherLoveEvent.
 */
package com.zero.xbzx.module.online

import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.login.model.TeacherLoveEvent
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.POST

interface TeacherApi {
    @GET("xueba/teacher/warmHeart")
    fun getWarmHeart(): Observable<ResultResponse<TeacherLoveEvent>>

    /**
     * Join and exit are POSTs with no body; their answer is the state after the change.
     */
    @POST("xueba/teacher/warmHeart/join")
    fun joinWarmHeart(): Observable<ResultResponse<TeacherLoveEvent>>

    @POST("xueba/teacher/warmHeart/exit")
    fun exitWarmHeart(): Observable<ResultResponse<TeacherLoveEvent>>
}
