package com.zero.xbzx.api.question;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The teacher's side of answering questions. */
public interface TeacherAnswerApi {
    /** Grabs a waiting question: the first teacher gets it, later ones get an error. */
    @FormUrlEncoded
    @POST("xueba/teacher/answer/grab")
    Observable<ResultResponse<AoGroup>> answerQuestion(@Field("groupId") String groupId, @Field("money") int money);

    /** enable ("0": subject test not passed), star, train, status (0: resting). */
    @GET("xueba/teacher/answer/restState")
    Observable<ResultResponse<JsonObject>> queryTeacherRestState();

    @GET("xueba/teacher/answer/statistics")
    Observable<ResultResponse<TeacherDataStatistics>> queryTeacherDataStatisticsNew();

    /** isOpen 0: rest, 1: take questions; answers the new status. */
    @FormUrlEncoded
    @POST("xueba/teacher/answer/takeRest")
    Observable<ResultResponse<JsonObject>> takeRest(@Field("isOpen") int isOpen);

    @FormUrlEncoded
    @POST("xueba/teacher/answer/delete")
    Observable<ResultResponse<Boolean>> deleteQuestion(@Field("answerId") String answerId);

    /** The teacher's groups created before offset (ms). */
    @GET("xueba/teacher/answer/groups")
    Observable<ResultResponse<List<AoGroup>>> getAoGroups(@Query("offset") long offset);

    /** The notices of the online-students line. */
    @GET("xueba/teacher/answer/notices")
    Observable<ResultResponse<List<Notice>>> getNoticeData();
}
