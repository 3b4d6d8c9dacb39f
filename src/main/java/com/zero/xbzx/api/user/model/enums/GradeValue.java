package com.zero.xbzx.api.user.model.enums;

/** The grade part of a subject value: its first three characters, "1" and the two-digit education code. */
public final class GradeValue {
    private GradeValue() {
    }

    public static String getGradeName(String value) {
        if (value == null || value.length() != 3 || value.charAt(0) != '1') {
            return "";
        }
        return Grade.getGradeName(String.valueOf(Integer.parseInt(value.substring(1))));
    }
}
