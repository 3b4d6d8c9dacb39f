package com.zero.xbzx.api.pay;

import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.api.pay.model.ParentCardInfo;
import com.zero.xbzx.api.pay.model.RechargeOrder;
import com.zero.xbzx.api.pay.model.VoucherExchangeResult;
import com.zero.xbzx.api.pay.model.VoucherRecord;
import com.google.gson.JsonObject;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.pay.model.PayInfo;
import com.zero.xbzx.api.pay.model.VoucherInfo;
import com.zero.xbzx.api.pay.model.WXPayResult;
import com.zero.xbzx.common.okhttp.result.ResultResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Paying: the student's account (balance in fen, recharges, refunds, parent card, vouchers), course orders by WeChat or Alipay, questions from the wallet. */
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

    @FormUrlEncoded
    @POST("payserver/wxpay/course")
    Observable<ResultResponse<WXPayResult>> wxCourseResult(@Field("tradeNo") String tradeNo);

    /** {codeUrl}: the order's WeChat pay code. */
    @FormUrlEncoded
    @POST("payserver/wxpay/courseQr")
    Observable<ResultResponse<JsonObject>> wxQRCourseResult(@Field("tradeNo") String tradeNo);

    /** {body}: the signed Alipay order string. */
    @FormUrlEncoded
    @POST("payserver/alipay/course")
    Observable<ResultResponse<JsonObject>> aliBuyCourseResult(@Field("tradeNo") String tradeNo);

    @GET("payserver/wallet")
    Observable<ResultResponse<PayInfo>> getPayInfo();

    /** The student's unused vouchers. */
    @GET("payserver/voucher/list")
    Observable<ResultResponse<List<VoucherInfo>>> getVouchers();

    @FormUrlEncoded
    @POST("payserver/password/set")
    Observable<ResultResponse<Object>> setPayPassword(@Field("password") String password);

    /** Pays for a question {groupId, typeId, way (free, voucher, card, coin), voucherId, cardId, teacher, password}. */
    @POST("payserver/question/pay")
    Observable<ResultResponse<AoGroup>> payQuestion(@Body JsonObject order);
}
