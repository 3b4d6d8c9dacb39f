package com.zero.xbzx.api.home.model;

import java.io.Serializable;

/** A course: recorded by a teacher, or bought. */
public class Course implements Serializable {
    public String id;
    public String title;
    public String cover;
    public int playCount;
    public int favour;
    public int price;
}
