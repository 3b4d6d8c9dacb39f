package com.zero.xbzx.module.evaluation.submit

import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.usercenter.model.TutorSubject
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TestSubmitApi {
    /** Hands in the ability test of the teacher's subject of this id; the subject comes back under review. */
    @FormUrlEncoded
    @POST("xueba/teacher/tutorSubject/submitTest")
    fun submitTest(@Field("id") id: String): Observable<ResultResponse<TutorSubject>>
}
