package com.zero.xbzx.module.login.model;

/** The warm-heart activity: students helped, teachers joined, questions answered; activity 1 when the teacher has joined. */
public class TeacherLoveEvent {
    public int helps;
    public int joins;
    public int issues;
    public int activity;
}
