package com.zero.xbzx.api.chat.model.enums;

/** Where a question group stands for the teacher. */
public enum TeacherStatus {
    开始抢答(1), 沟通中(2), 已经解决(3), 完成(4), 学生撤销问题(5), 收到系统通知(6), 应答超时(7), 放弃解答(8),
    超时解决(9), 申诉通过收入(10), 申诉不通过(11), 竞价不被选择(12);

    private final int status;

    TeacherStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
