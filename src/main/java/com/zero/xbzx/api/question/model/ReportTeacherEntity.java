package com.zero.xbzx.api.question.model;

import java.io.Serializable;

/** A teacher a student can ask by name. */
public class ReportTeacherEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String username;
    private String nickname;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }
}
