package com.zero.xbzx.api.question;

/** A way to have a question answered, with its price in hundredths of a 学豆. */
public class AnswerMethods {
    private String id;
    /** 1 快讲, 2 精讲, 3 视频通话, 4 作业助批. */
    private int value;
    private String name;
    private String desc;
    private int price;
    private int orgPrice;
    private int minute;
    private boolean check;

    public String getId() {
        return id;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getPrice() {
        return price;
    }

    public int getOrgPrice() {
        return orgPrice;
    }

    public int getMinute() {
        return minute;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
