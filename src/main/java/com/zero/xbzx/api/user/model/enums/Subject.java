package com.zero.xbzx.api.user.model.enums;

/** School subjects by their three-digit code. */
public enum Subject {
    语文("001"), 数学("002"), 英语("003"), 物理("004"), 化学("005"), 生物("006"), 政治("007"), 历史("008"), 地理("009");

    private final String code;

    Subject(String code) {
        this.code = code;
    }

    /** The subject's name for this code, or null. */
    public static String getSubjectName(String code) {
        for (Subject subject : values()) {
            if (subject.code.equals(code)) {
                return subject.name();
            }
        }
        return null;
    }
}
