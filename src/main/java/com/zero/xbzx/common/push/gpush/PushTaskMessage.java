package com.zero.xbzx.common.push.gpush;

import com.zero.xbzx.common.message.push.model.PushMessage;

/** A push message that came through Getui, with the Getui task it came in. */
public class PushTaskMessage extends PushMessage {
    private final String taskId;

    public PushTaskMessage(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }
}
