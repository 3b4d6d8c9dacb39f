package com.zero.xbzx.api.question;

/** A line of the online-students notices. */
public class Notice {
    public String content;
}
