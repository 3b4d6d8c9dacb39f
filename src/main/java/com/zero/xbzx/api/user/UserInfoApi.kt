package com.zero.xbzx.api.user

import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.usercenter.model.TutorSubject
import io.reactivex.Observable
import retrofit2.http.GET

interface UserInfoApi {
    /** The signed-in teacher's subjects with their ability-test states. */
    @GET("xueba/teacher/tutorSubject")
    fun getTutorSubject(): Observable<ResultResponse<List<TutorSubject>>>
}
