package com.zero.xbzx.api.pay;

import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.api.pay.model.ParentCardInfo;
import com.zero.xbzx.api.pay.model.RechargeOrder;
import com.zero.xbzx.api.pay.model.VoucherExchangeResult;
import com.zero.xbzx.api.pay.model.VoucherRecord;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The student's account: balance (in fen), recharges, refunds, parent card and vouchers. */
public interface PayApi {
    @GET("payserver/account/balance")
    Observable<ResultResponse<Integer>> getBalance();

    /** payWay "weixin" or "alipay"; the order answers with what that payment SDK needs. */
    @FormUrlEncoded
    @POST("payserver/recharge/order")
    Observable<ResultResponse<RechargeOrder>> createRechargeOrder(@Field("amount") String amountFen,
                                                                  @Field("payWay") String payWay);

    @GET("payserver/refund/list")
    Observable<ResultResponse<List<PayOrder>>> getRefunds(@Query("page") int page);

    @GET("payserver/parentcard")
    Observable<ResultResponse<ParentCardInfo>> getParentCard();

    @FormUrlEncoded
    @POST("payserver/voucher/exchange")
    Observable<ResultResponse<VoucherExchangeResult>> exchangeVoucher(@Field("code") String code);

    @GET("payserver/voucher/records")
    Observable<ResultResponse<List<VoucherRecord>>> getVoucherRecords(@Query("page") int page);
}
