package com.zero.xbzx.api.user.model.enums;

/** The subjects, by the code that follows the grade in a subject value. */
public enum Subject {
    语文("101"), 数学("102"), 英语("103"), 物理("104"), 化学("105"), 生物("106"), 政治("107"), 历史("108"), 地理("109");

    private final String code;

    Subject(String code) {
        this.code = code;
    }

    public static String getSubjectName(String code) {
        for (Subject subject : values()) {
            if (subject.code.equals(code)) {
                return subject.name();
            }
        }
        return "";
    }
}
