package com.zero.xbzx.module.core.chat;

import com.zero.xbzx.api.chat.model.message.AoMessage;

/** Hears the messages of the chat as they come and go. */
public interface ChatCallback {
    void onMessage(AoMessage message);
}
