/*
 * Retrofit endpoints for the profile, the grade list and the label choices, each returning an
 * Observable that sends its request when subscribed. The one path xueba/user/info is read with GET
 * and written with POST. Labels change one at a time through addLabel and updateLabel, or all at
 * once through saveLabels.
 */
package com.zero.xbzx.api.user;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.user.model.GradeInfo;
import com.zero.xbzx.api.user.model.LabelConfig;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.login.model.UserLabel;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The signed-in user's profile, grade and labels. Changes answer with the user's new record. */
public interface UserApi {
    @GET("xueba/user/info")
    Observable<ResultResponse<UserInfo>> getUserInfo();

    @POST("xueba/user/info")
    Observable<ResultResponse<JsonObject>> updateUserInfo(@Body UserInfo info);

    @GET("xueba/config/grades")
    Observable<ResultResponse<List<GradeInfo>>> getGrades();

    @POST("xueba/user/label/add")
    Observable<ResultResponse<JsonObject>> addLabel(@Body UserLabel label);

    @POST("xueba/user/label/update")
    Observable<ResultResponse<JsonObject>> updateLabel(@Body UserLabel label);

    /** The label tree of an education stage, the user's own labels selected. */
    @GET("xueba/config/labels")
    Observable<ResultResponse<List<UserLabelTreeNode>>> getLabels(@Query("education") String education);

    /**
     * The body is a LabelConfig that wraps the whole list of chosen label values, unlike the
     * single UserLabel of addLabel and updateLabel.
     */
    @POST("xueba/user/labels")
    Observable<ResultResponse<JsonObject>> saveLabels(@Body LabelConfig config);
}
