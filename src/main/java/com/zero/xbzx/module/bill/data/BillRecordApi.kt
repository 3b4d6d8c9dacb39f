/*
 * Declares two paged Retrofit GET endpoints. Each one returns an Observable of a wrapped PayOrder
 * list for the requested page.
 */
package com.zero.xbzx.module.bill.data

import com.zero.xbzx.api.chat.model.entities.PayOrder
import com.zero.xbzx.common.okhttp.result.ResultResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface BillRecordApi {


    @GET(value = "payserver/pay/stars")
    fun queryStarOrders(@Query("page") page: Int): Observable<ResultResponse<List<PayOrder>>>

    /**
     * Takes the same page query as the star endpoint but calls a different path.
     */
    @GET(value = "payserver/payorder")
    fun queryOrderDetail(@Query("page") page: Int): Observable<ResultResponse<List<PayOrder>>>
}
