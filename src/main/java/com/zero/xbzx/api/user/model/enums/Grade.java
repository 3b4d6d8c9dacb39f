package com.zero.xbzx.api.user.model.enums;

/** The grades a student can be in, by their education code ("1" to "12"). */
public enum Grade {
    一年级("1"), 二年级("2"), 三年级("3"), 四年级("4"), 五年级("5"), 六年级("6"),
    初一("7"), 初二("8"), 初三("9"), 高一("10"), 高二("11"), 高三("12");

    private final String code;

    Grade(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The grade's name, or "" for an unknown code. */
    public static String getGradeName(String code) {
        for (Grade grade : values()) {
            if (grade.code.equals(code)) {
                return grade.name();
            }
        }
        return "";
    }
}
