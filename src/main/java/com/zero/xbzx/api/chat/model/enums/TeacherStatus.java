package com.zero.xbzx.api.chat.model.enums;

/** Where a question stands for its teacher. */
public enum TeacherStatus {
    沟通中(3), 已经解决(5);

    private final int status;

    TeacherStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
