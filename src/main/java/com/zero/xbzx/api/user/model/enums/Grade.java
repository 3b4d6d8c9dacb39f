/*
 * Maps the twelve school grades, primary to senior, to codes "1" to "12". The constant's own name
 * serves as the grade name.
 */
package com.zero.xbzx.api.user.model.enums;

/** School grades by their code. */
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

    public String getName() {
        return name();
    }

    /** The grade of this code, or null. */
    public static Grade getGrade(String code) {
        for (Grade grade : values()) {
            // The code must be the plain number: "07" matches nothing, and a null code returns
            // null.
            if (grade.code.equals(code)) {
                return grade;
            }
        }
        return null;
    }

    public static String getGradeName(String code) {
        Grade grade = getGrade(code);
        return grade == null ? null : grade.getName();
    }
}
