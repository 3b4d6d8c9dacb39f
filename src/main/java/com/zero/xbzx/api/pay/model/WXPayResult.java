package com.zero.xbzx.api.pay.model;

/** The signed prepay order that WeChat app pay is started with. */
public class WXPayResult {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String sign;
    public String timeStamp;
}
