package com.zero.xbzx.api.question;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.entities.AskResult;
import com.zero.xbzx.api.question.model.ReportTeacherEntity;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Asking questions, answering missed ones, and the free-correction invite. */
public interface QuestionApi {
    /** The subjects of a grade, each valued grade code + subject code. */
    @GET("xueba/question/subjects")
    Observable<ResultResponse<List<UserLabelTreeNode>>> getSubjects(@Query("education") String education);

    /** A new question {content, subjectvalue, education, images, entrance}: its group, not yet paid for. */
    @POST("xueba/question/ask")
    Observable<ResultResponse<AoGroup>> ask(@Body JsonObject question);

    /** Withdraws the asker's question that is not paid for. */
    @FormUrlEncoded
    @POST("xueba/question/leave")
    Observable<ResultResponse<Object>> leave(@Field("groupId") String groupId);

    @GET("xueba/question/answerMethods")
    Observable<ResultResponse<List<AnswerMethods>>> getAnswerMethods(@Query("subjectvalue") String subjectvalue);

    @GET("xueba/question/askResult")
    Observable<ResultResponse<AskResult>> getAskResult(@Query("groupId") String groupId,
                                                       @Query("subjectvalue") String subjectvalue);

    @GET("xueba/question/teachers")
    Observable<ResultResponse<List<ReportTeacherEntity>>> getTeachers(@Query("subjectvalue") String subjectvalue);

    @GET("xueba/question/detail")
    Observable<ResultResponse<AoGroup>> getDetail(@Query("groupId") String groupId);

    /** The signed-in teacher takes on a question still waiting for one. */
    @FormUrlEncoded
    @POST("xueba/question/requestAnswer")
    Observable<ResultResponse<AoGroup>> requestAnswer(@Field("groupId") String groupId);

    /** The signed-in user's {id, nickname, avatar}. */
    @GET("xueba/user/mine")
    Observable<ResultResponse<JsonObject>> getMine();

    /** Another user's {nickname, avatar}. */
    @GET("xueba/user/simple")
    Observable<ResultResponse<JsonObject>> getUserSimple(@Query("username") String username);

    /** The user's free-correction invite {code, url}. */
    @GET("xueba/share/freeJob")
    Observable<ResultResponse<JsonObject>> getFreeJobInvite();

    @POST("xueba/share/freeJob/shared")
    Observable<ResultResponse<Object>> reportFreeJobShared();
}
