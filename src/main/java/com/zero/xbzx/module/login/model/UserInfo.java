package com.zero.xbzx.module.login.model;

/** A user's profile as a screen edits it; here the grade's name. */
public class UserInfo {
    private String grade;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }
}
