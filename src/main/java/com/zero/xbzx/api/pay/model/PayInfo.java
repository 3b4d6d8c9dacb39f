package com.zero.xbzx.api.pay.model;

/** The student's wallet: coins, pay password state, question card. Amounts in hundredths of a 学豆. */
public class PayInfo {
    public int balance;
    /** Masked; empty while no pay password is set. */
    public String payPassword;
    public PaySetting paySetting;
    public VipCard vipCard;
    public int extraTimes;
    public int voucherCount;

    public static class PaySetting {
        private boolean closePay;

        /** Paying goes without the password. */
        public boolean isClosePay() {
            return closePay;
        }

        public void setClosePay(boolean closePay) {
            this.closePay = closePay;
        }
    }

    /** A question card: limit questions bought, total of them used. */
    public static class VipCard {
        private String id;
        private int limit;
        private int total;

        public String getId() {
            return id;
        }

        public int getLimit() {
            return limit;
        }

        public int getTotal() {
            return total;
        }
    }
}
