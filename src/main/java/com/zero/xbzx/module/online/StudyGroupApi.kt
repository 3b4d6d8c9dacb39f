package com.zero.xbzx.module.online

import com.zero.xbzx.api.activity.mode.RecommendInfo
import com.zero.xbzx.api.activity.mode.StudyGroup
import com.zero.xbzx.api.activity.mode.StudyGroupMore
import com.zero.xbzx.api.task.Topic
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface StudyGroupApi {
    /** Study groups, a page at a time from 1; isFavor marks the user's own. */
    @GET("xueba/studyGroup/list")
    fun getStudyGroups(@Query("page") page: Int): Observable<ResultResponse<List<StudyGroup>>>

    /** The groups' discussion topics of the moment. */
    @GET("xueba/studyGroup/topics")
    fun getTopics(): Observable<ResultResponse<MutableList<Topic>>>

    /** Group tasks recommended to the user. */
    @GET("xueba/studyGroup/recommend")
    fun getRecommends(): Observable<ResultResponse<MutableList<RecommendInfo>>>

    /** The recommended task of this id. */
    @GET("xueba/task/detail")
    fun getTask(@Query("taskId") taskId: String): Observable<ResultResponse<RecommendInfo>>

    @GET("xueba/studyGroup/findMoreById")
    fun getStudyGroupMore(@Query("studyId") studyId: String): Observable<ResultResponse<StudyGroupMore>>

    /** The topic of this id; each look counts as a view. */
    @GET("xueba/studyGroup/topic")
    fun getTopic(@Query("id") id: String): Observable<ResultResponse<Topic>>

    /** A new group led by the user. */
    @FormUrlEncoded
    @POST("xueba/studyGroup/create")
    fun createGroup(
        @Field("groupName") groupName: String,
        @Field("description") description: String
    ): Observable<ResultResponse<StudyGroup>>
}
