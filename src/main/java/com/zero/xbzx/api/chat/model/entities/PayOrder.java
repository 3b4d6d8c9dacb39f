package com.zero.xbzx.api.chat.model.entities;

/** One bill record: what it was for, the amount (negative when spent) and when. */
public class PayOrder {
    public String id;
    public String title;
    public int amount;
    public long createTime;
}
