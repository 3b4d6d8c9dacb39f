package com.zero.xbzx.api.pay.model;

import java.io.Serializable;

/** A voucher of the student's, worth amount hundredths of a 学豆. A new one (no id, 0) stands for none. */
public class VoucherInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private int amount;

    public String getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }
}
