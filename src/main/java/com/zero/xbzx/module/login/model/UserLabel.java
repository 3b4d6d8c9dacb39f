package com.zero.xbzx.module.login.model;

import java.io.Serializable;

/** A student's grade label: the academic stage and its grades (and tutors, unused by grade setting). */
public class UserLabel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String[] tutors;
    private String academic;
    private String[] grades;

    public void setTutors(String[] tutors) {
        this.tutors = tutors;
    }

    public String getAcademic() {
        return academic;
    }

    public void setAcademic(String academic) {
        this.academic = academic;
    }

    public String[] getGrades() {
        return grades;
    }

    public void setGrades(String[] grades) {
        this.grades = grades;
    }
}
