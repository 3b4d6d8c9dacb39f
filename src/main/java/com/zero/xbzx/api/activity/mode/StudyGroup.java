package com.zero.xbzx.api.activity.mode;

import java.io.Serializable;

/** A study group: type 0 newcomers (official), 100/300 self-discipline, 200 homework. */
public class StudyGroup implements Serializable {
    public String studyId;
    public String groupName;
    public String avatar;
    public String description;
    /** The user who leads the group. */
    public String username;
    public int type;
    public int total;
    /** The signed-in user is a member. */
    public boolean isFavor;
    public int itemBackgroundColor;
}
