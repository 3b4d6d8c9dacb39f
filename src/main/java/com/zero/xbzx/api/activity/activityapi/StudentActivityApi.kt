/*
 * Retrofit endpoints for a study group's homework and clear-out tasks. Each call returns an RxJava
 * Observable that wraps the server's reply in ResultResponse, and the request goes out only when
 * someone subscribes. GET calls put their arguments in the URL query. The reply call sends a
 * RemarksMessage as the request body, and the reminder call sends form fields.
 */
package com.zero.xbzx.api.activity.activityapi

import com.google.gson.JsonObject
import com.zero.xbzx.api.chat.model.GroupComment
import com.zero.xbzx.api.chat.model.RemarksDetail
import com.zero.xbzx.api.chat.model.RemarksMessage
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.correction.StudentTaskList
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** A study group's homework: the works with their remarks and comments, and the clear-out days. */
interface StudentActivityApi {

    /**
     * groupId may be null. Retrofit then leaves the parameter out of the URL, so the server gets
     * no groupId at all.
     */
    @GET("xueba/remarks/detail")
    fun remarksDetailApi(@Query("groupId") groupId: String?): Observable<ResultResponse<RemarksDetail>>

    /**
     * There is no page parameter, so one call returns every comment of the group at once.
     */
    @GET("xueba/remarks/comments")
    fun getAllCommentsApi(@Query("groupId") groupId: String?): Observable<ResultResponse<ArrayList<GroupComment>>>

    /**
     * The whole RemarksMessage goes as the request body, and the reply wraps a RemarksMessage.
     */
    @POST("xueba/remarks/reply")
    fun replyRemarksApi(@Body message: RemarksMessage?): Observable<ResultResponse<RemarksMessage>>

    /** {"isEnd": .., "isUpload": ..} of a clear-out task. */
    @GET("xueba/workClear/detail")
    fun workClearDetail(@Query("taskId") taskId: String): Observable<ResultResponse<JsonObject?>>

    /**
     * Both the list and its entries are declared nullable, so a reader must check both before use.
     */
    @GET("xueba/workClear/students")
    fun taskWorkClearApi(@Query("page") page: Int, @Query("taskId") taskId: String): Observable<ResultResponse<List<StudentTaskList?>?>>

    /** The days (yyyyMMdd) of that date's month that have a clear-out. */
    @GET("xueba/workClear/month")
    fun clearWorkMonth(@Query("studyId") studyId: String, @Query("month") month: String): Observable<ResultResponse<List<String>>>

    @GET("xueba/workClear/day")
    fun clearWorkList(@Query("studyId") studyId: String, @Query("day") day: String, @Query("page") page: Int): Observable<ResultResponse<List<StudentTaskList>>>

    @FormUrlEncoded
    @POST("xueba/workClear/remind")
    fun sendClearRemind(@Field("studyId") studyId: String, @Field("content") content: String): Observable<ResultResponse<Any?>>
}
