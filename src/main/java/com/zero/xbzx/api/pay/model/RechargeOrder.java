package com.zero.xbzx.api.pay.model;

/** A recharge order; the WeChat fields or the Alipay order string, by its pay way. */
public class RechargeOrder {
    public String orderId;
    public int amount;
    public String payWay;
    public String status;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String orderInfo;
}
