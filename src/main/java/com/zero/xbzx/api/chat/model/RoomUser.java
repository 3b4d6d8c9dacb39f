package com.zero.xbzx.api.chat.model;

import java.io.Serializable;

/** One side of a video call, as the call's signalling messages carry it. */
public class RoomUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String nickname;
    private String roomId;
    private int msgType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /** 10: the callee can't take video calls. */
    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
