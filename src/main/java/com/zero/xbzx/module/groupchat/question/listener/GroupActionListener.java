package com.zero.xbzx.module.groupchat.question.listener;

import com.zero.xbzx.api.chat.model.entities.AoGroup;

/** An action on a question group; type 1 asks to answer it. */
public interface GroupActionListener {
    void onAction(int type, AoGroup groupInfo);
}
