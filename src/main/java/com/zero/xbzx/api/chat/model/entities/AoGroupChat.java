package com.zero.xbzx.api.chat.model.entities;

import java.io.Serializable;

/** A question group near the teacher, placed on the map at random1/random2 degrees from the teacher. */
public class AoGroupChat implements Serializable {
    private static final long serialVersionUID = 1L;

    private String groupId;
    private String groupName;
    private double random1;
    private double random2;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public double getRandom1() {
        return random1;
    }

    public double getRandom2() {
        return random2;
    }
}
