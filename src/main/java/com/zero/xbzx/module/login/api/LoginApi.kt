package com.zero.xbzx.module.login.api

import com.zero.xbzx.api.app.mode.CommerInfo
import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.module.login.model.UserInfo
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/** Sign-in and the splash's ad. A third-party sign-in is "qq" or "wx" with the user's open id there. */
interface LoginApi {

    @GET("xueba/config/commer")
    fun getCommerInfo(): Observable<ResultResponse<CommerInfo>>

    @FormUrlEncoded
    @POST("xueba/user/login")
    fun loginByPassword(@Field("phone") phone: String, @Field("password") password: String): Observable<ResultResponse<UserInfo>>

    @FormUrlEncoded
    @POST("xueba/user/sendCode")
    fun sendCode(@Field("phone") phone: String): Observable<ResultResponse<Any>>

    @FormUrlEncoded
    @POST("xueba/user/loginByCode")
    fun loginByCode(@Field("phone") phone: String, @Field("code") code: String): Observable<ResultResponse<UserInfo>>

    /** A user not yet bound to a phone comes back without a token. */
    @FormUrlEncoded
    @POST("xueba/user/thirdLogin")
    fun thirdLogin(@Field("type") type: String, @Field("openId") openId: String): Observable<ResultResponse<UserInfo>>

    @FormUrlEncoded
    @POST("xueba/user/bindPhone")
    fun bindPhone(
        @Field("type") type: String, @Field("openId") openId: String,
        @Field("phone") phone: String, @Field("code") code: String
    ): Observable<ResultResponse<UserInfo>>

    @FormUrlEncoded
    @POST("xueba/user/setPassword")
    fun setPassword(@Field("password") password: String): Observable<ResultResponse<UserInfo>>
}
