package com.zero.xbzx.api.pay.model;

/** A code the user redeemed, what it gave, and when. */
public class VoucherRecord {
    public String code;
    public String rewardText;
    public int status;
    public long createTime;
}
