package com.zero.xbzx.module.rtc;

import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.App;
import com.zero.xbzx.module.user.session.UserSession;

import java.util.UUID;

/** The video call under way: when it began, and the messages the signed-in user sends about it. */
public final class CallManager {
    private static final CallManager INSTANCE = new CallManager();
    /** When the call began (ms), 0 when none. */
    public long callStartTime;

    public static CallManager getInstance() {
        return INSTANCE;
    }

    /** How long the call has lasted (ms): 0 when no call is on. */
    public long getDuration() {
        return App.getInstance().inCall && callStartTime > 0 ? System.currentTimeMillis() - callStartTime : 0;
    }

    /** A new chat message from the signed-in user. */
    public AoMessage createMessage() {
        AoMessage message = new AoMessage();
        message.setId(UUID.randomUUID().toString());
        message.setSender(UserSession.getUserId());
        message.setCreateTime(System.currentTimeMillis());
        return message;
    }

    /** The signed-in user as the call's messages name them. */
    public RoomUser createRoomUser() {
        RoomUser user = new RoomUser();
        user.setUserId(UserSession.getUserId());
        user.setNickname(UserSession.nickname());
        return user;
    }
}
