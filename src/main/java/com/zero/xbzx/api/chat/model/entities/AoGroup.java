package com.zero.xbzx.api.chat.model.entities;

import java.io.Serializable;

/** A question group: one question and its chat (status: TeacherStatus; result: a subject test's TestResult). */
public class AoGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    private String groupId;
    private int status;
    private Integer result;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }
}
