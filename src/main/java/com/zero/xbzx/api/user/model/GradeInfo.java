package com.zero.xbzx.api.user.model;

/** One grade of the server's list, with the academic stage it belongs to. */
public class GradeInfo {
    public String academic;
    public String name;
}
