package com.zero.xbzx.api.question;

/** The teacher's figures of today. */
public class TeacherDataStatistics {
    public int todayIncome;
    public int todayAnswer;
    public int todayStar;
}
