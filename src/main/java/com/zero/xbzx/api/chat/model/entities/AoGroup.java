package com.zero.xbzx.api.chat.model.entities;

import java.io.Serializable;

/** A question and its chat group, as the server gives it. Money is in hundredths of a 学豆. */
public class AoGroup implements Serializable {
    private static final long serialVersionUID = 1L;
    private String groupId;
    private String groupName;
    private String groupAvatar;
    private String username;
    private String subjectvalue;
    private String education;
    private String method;
    private int status;
    private int payWay;
    private int money;
    private long createTime;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    /** The student who asked. */
    public String getUsername() {
        return username;
    }

    /** Three characters of grade code, then the subject code. */
    public String getSubjectvalue() {
        return subjectvalue;
    }

    public String getEducation() {
        return education;
    }

    /** The answer method: "1" 快讲, "2" 精讲, "3" 视频通话, "4" 作业助批. */
    public String getMethod() {
        return method;
    }

    public int getStatus() {
        return status;
    }

    public int getPayWay() {
        return payWay;
    }

    public int getMoney() {
        return money;
    }

    public long getCreateTime() {
        return createTime;
    }
}
