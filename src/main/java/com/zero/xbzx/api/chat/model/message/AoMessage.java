package com.zero.xbzx.api.chat.model.message;

import com.zero.xbzx.api.chat.model.entities.PicInfo;

import java.io.Serializable;

/** One chat message: a text, or a picture. */
public class AoMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    private String sender;
    private String message;
    private PicInfo picInfo;
    private ImContentType type;
    private int orderNum;
    private long createTime;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public PicInfo getPicInfo() {
        return picInfo;
    }

    public void setPicInfo(PicInfo picInfo) {
        this.picInfo = picInfo;
    }

    public ImContentType getType() {
        return type;
    }

    public void setType(ImContentType type) {
        this.type = type;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
