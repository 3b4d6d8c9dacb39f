package com.zero.xbzx.module.login.model;

import java.io.Serializable;

/** A user's profile as the server keeps it. */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String nickname;
    private String avatar;
    private Integer gender;
    private String education;
    private String grade;
    private int identity;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** 1 man, 0 woman; null or -1 not given. */
    public Integer getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }
}
