package com.zero.xbzx.api.pay.model;

/** What a redeemed code gave: the reward's text and its type (status). */
public class VoucherExchangeResult {
    public String rewardText;
    public int status;
}
