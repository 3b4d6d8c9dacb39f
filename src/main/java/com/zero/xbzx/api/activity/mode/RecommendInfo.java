package com.zero.xbzx.api.activity.mode;

/** A study task recommended in the feed: its kind (an ImContentType code), its group and its task. */
public class RecommendInfo {
    public String taskId;
    public String studyId;
    public int type;
    public String groupName;
    public String groupAvatar;
    public String content;
    public int userCount;
}
