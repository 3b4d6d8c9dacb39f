package com.zero.xbzx.common.message.push.model;

/** What PushDispatcher hands on: the push message. */
public class PushPayload {
    private final PushMessage message;

    public PushPayload(PushMessage message) {
        this.message = message;
    }

    public PushMessage getMessage() {
        return message;
    }
}
