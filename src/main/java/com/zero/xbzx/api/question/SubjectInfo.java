package com.zero.xbzx.api.question;

/** The subject chosen for a question: its name and its subject value. */
public class SubjectInfo {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
