package com.zero.xbzx.api.activity.mode;

/** A teacher's place in the ranking by score: rank (from 1), score and average star rating. */
public class TeacherSampleStatistical {
    public String avatar;
    public String nickname;
    public int rank;
    public int score;
    public double average;
}
