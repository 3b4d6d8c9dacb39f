package com.zero.xbzx.api.activity.mode;

/** A study group with what more the server tells of it. */
public class StudyGroupMore {
    public StudyGroup studyGroup;
}
