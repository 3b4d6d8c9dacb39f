package com.zero.xbzx.api.pay.model;

/** The teacher's wallet in 学豆: what is there, today's income and all income. */
public class WalletInfo {
    public int balance;
    public int todayIncome;
    public int totalIncome;
}
