package com.zero.xbzx.api.studygroup

import com.zero.xbzx.api.chat.model.RemarksGroup
import com.zero.xbzx.api.chat.model.entities.ClockGroup
import com.zero.xbzx.api.chat.model.entities.ClockTask
import com.zero.xbzx.api.studygroup.bean.ClockRecord
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.correction.TimingTaskStudentBean
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** A homework correction: refund decisions and the teacher's remarks ({groupId, message, imageUrls, nickname, avatar}). */
interface CorrectWorkApi {

    @FormUrlEncoded
    @POST("xueba/remarks/refund/agree")
    fun agreeRefund(@Field("groupId") groupId: String): Observable<ResultResponse<Any?>>

    @FormUrlEncoded
    @POST("xueba/remarks/refund/disagree")
    fun disagreeRefund(@Field("groupId") groupId: String, @Field("reason") reason: String): Observable<ResultResponse<Any?>>

    /** Corrects again a homework whose correction was submitted. */
    @POST("xueba/remarks/correct")
    fun correctRemarks(@Body remarks: Map<String, @JvmSuppressWildcards Any?>): Observable<ResultResponse<Any?>>

    /** Submits the first correction of a homework. */
    @POST("xueba/remarks/submit")
    fun submitRemarks(@Body remarks: Map<String, @JvmSuppressWildcards Any?>): Observable<ResultResponse<Any?>>
}

/** A task's submitted homework, a page at a time: corrected, refunded, still to correct. */
interface WorkListApi {

    @GET("xueba/remarks/have")
    fun haveRemarks(@Query("page") page: Int, @Query("taskId") taskId: String): Observable<ResultResponse<List<RemarksGroup>>>

    @GET("xueba/remarks/refund")
    fun refundRemarks(@Query("page") page: Int, @Query("taskId") taskId: String): Observable<ResultResponse<List<RemarksGroup>>>

    @GET("xueba/remarks/to")
    fun toRemarks(@Query("page") page: Int, @Query("taskId") taskId: String): Observable<ResultResponse<List<RemarksGroup>>>
}

/** A self-discipline clock-in task: its days, the members' clock-ins, clocking in and ending it. */
interface ClockApi {

    @POST("xueba/clock/clockIn")
    fun clockIn(@Body record: ClockRecord): Observable<ResultResponse<Any>>

    /** A make-up clock-in for a missed day. */
    @POST("xueba/clock/overtakeClockIn")
    fun overtakeClockIn(@Body record: ClockRecord): Observable<ResultResponse<Any>>

    @FormUrlEncoded
    @POST("xueba/clock/close")
    fun clockTaskClose(@Field("taskId") taskId: String): Observable<ResultResponse<Void>>

    @GET("xueba/clock/records")
    fun getClockRecord(@Query("page") page: Int, @Query("taskId") taskId: String, @Query("day") day: String): Observable<ResultResponse<List<ClockGroup>>>

    @GET("xueba/clock/task")
    fun getMyClockResult(@Query("taskId") taskId: String): Observable<ResultResponse<ClockTask>>
}

/** Timing (self-study) rooms and records of a study group. */
interface TimingApi {

    @GET("xueba/timing/rooms")
    fun getRoomInfos(@Query("studyId") studyId: String, @Query("page") page: Int): Observable<ResultResponse<List<TimingRoom>>>

    @GET("xueba/timing/room")
    fun getRoomInfo(@Query("roomId") roomId: String): Observable<ResultResponse<TimingRoom>>

    @GET("xueba/timing/myRecords")
    fun getMyTimingRecord(@Query("studyId") studyId: String, @Query("page") page: Int): Observable<ResultResponse<List<TimingTaskStudentBean>>>

    /** The room the user is timing in now, or null. */
    @GET("xueba/timing/running")
    fun getRunningRoom(): Observable<ResultResponse<TimingRoom>>
}
