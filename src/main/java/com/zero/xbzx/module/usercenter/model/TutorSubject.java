package com.zero.xbzx.module.usercenter.model;

/** A subject the teacher tutors: grade, subject, its code value and its ability test (status: a TestResult). */
public class TutorSubject {
    public String id;
    public String education;
    public String subject;
    public String value;
    public Integer status;
    /** The test's question group. */
    public String groupId;
}
