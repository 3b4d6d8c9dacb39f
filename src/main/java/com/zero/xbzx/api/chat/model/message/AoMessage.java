/*
 * Holds one chat message as plain fields with getters and setters and no logic. It is Serializable
 * and carries an image message's picture through picInfo. PicInfo must therefore stay
 * Serializable, or serialising a message that holds a picture fails with NotSerializableException.
 */
package com.zero.xbzx.api.chat.model.message;

import com.zero.xbzx.api.chat.model.entities.PicInfo;

import java.io.Serializable;

/** A chat message of a question group, kept in the local database. */
public class AoMessage implements Serializable {
    /**
     * Fixed at 1. Messages serialised earlier read back only while this stays the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * No equals or hashCode is defined, so two AoMessage objects with the same id are different
     * keys in sets and maps, unlike AoGroup.
     */
    private String id;
    private String groupId;
    private String sender;
    private String recevier;
    private String message;
    /**
     * Stored as the enum. ImContentType.of maps a numeric code back to it and turns any unknown
     * code into Text.
     */
    private ImContentType type;
    private int progress;
    private boolean vflag;
    private boolean prossShow;
    private long createTime;
    private PicInfo picInfo; // an image message's picture
    private int orderNum;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getRecevier() {
        return recevier;
    }

    public void setRecevier(String recevier) {
        this.recevier = recevier;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ImContentType getType() {
        return type;
    }

    public void setType(ImContentType type) {
        this.type = type;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean getVflag() {
        return vflag;
    }

    public void setVflag(boolean vflag) {
        this.vflag = vflag;
    }

    public boolean getProssShow() {
        return prossShow;
    }

    public void setProssShow(boolean prossShow) {
        this.prossShow = prossShow;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public PicInfo getPicInfo() {
        return picInfo;
    }

    public void setPicInfo(PicInfo picInfo) {
        this.picInfo = picInfo;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}
