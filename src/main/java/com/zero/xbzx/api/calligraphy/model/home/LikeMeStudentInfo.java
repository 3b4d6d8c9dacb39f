package com.zero.xbzx.api.calligraphy.model.home;

/** A student who liked the teacher. */
public class LikeMeStudentInfo {
    public String studentId;
    public String nickname;
    public String avatar;
    public String education;
    /** How often the student asked this teacher for help. */
    public Integer meetCount;
    public Long favorTime;
}
