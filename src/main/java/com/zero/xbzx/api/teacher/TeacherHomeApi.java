package com.zero.xbzx.api.teacher;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.user.model.SystemNotify;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The older teacher home: notices, membership, a question by its answer, nearby groups. */
public interface TeacherHomeApi {
    /** total and unread notices of the signed-in teacher. */
    @GET("xueba/teacher/notice/count")
    Observable<ResultResponse<JsonObject>> getNoticeCount();

    /** The notices, newest first; they count as read from now on. */
    @GET("xueba/teacher/notice/list")
    Observable<ResultResponse<List<SystemNotify>>> getNotices(@Query("page") int page);

    /** member: whether the teacher's membership holds. */
    @GET("xueba/teacher/member/check")
    Observable<ResultResponse<JsonObject>> checkMember();

    @GET("xueba/teacher/group/detail")
    Observable<ResultResponse<AoGroup>> getGroupByAnswer(@Query("answerId") String answerId);

    /** team: the teacher's own team; groups: the question groups near the teacher. */
    @GET("xueba/teacher/space/groups")
    Observable<ResultResponse<JsonObject>> getSpaceGroups(@Query("keyword") String keyword);
}
