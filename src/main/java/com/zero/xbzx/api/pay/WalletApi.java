/*
 * Three GET endpoints on the pay server. Each Observable sends its request when subscribed and
 * wraps the reply in ResultResponse.
 */
package com.zero.xbzx.api.pay;

import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.api.pay.model.RefundRecord;
import com.zero.xbzx.api.pay.model.WalletInfo;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The teacher's wallet: balance, income and outgo records, refunds of answered questions. */
public interface WalletApi {
    @GET("payserver/wallet/info")
    Observable<ResultResponse<WalletInfo>> getWalletInfo();

    /**
     * Records and refunds are paged by the page query parameter. Records reuse PayOrder, the same
     * type the student's bill list uses.
     */
    @GET("payserver/wallet/records")
    Observable<ResultResponse<List<PayOrder>>> getRecords(@Query("page") int page);

    @GET("payserver/wallet/refunds")
    Observable<ResultResponse<List<RefundRecord>>> getRefunds(@Query("page") int page);
}
