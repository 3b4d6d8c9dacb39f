package com.zero.xbzx.module.core.chat;

import com.zero.xbzx.api.chat.model.entities.AoGroup;

/** The user's chat: which question group they are in. */
public final class ChatManager {
    private static final ChatManager INSTANCE = new ChatManager();
    private final Conversation conversation = new Conversation();

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public static class Conversation {
        private AoGroup currentGroup;

        /** The group the user now talks in; refresh asks the chat screen to reload it. */
        public void enterGroup(AoGroup group, boolean refresh) {
            currentGroup = group;
        }
    }
}
