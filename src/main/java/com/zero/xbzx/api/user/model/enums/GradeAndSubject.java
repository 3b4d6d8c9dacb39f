package com.zero.xbzx.api.user.model.enums;

/** Grade and subject pairs by their code value: grade digit (1 primary, 2 junior, 3 senior) and subject digits. */
public enum GradeAndSubject {
    小学语文("101"), 小学数学("102"), 小学英语("103"), 小学生物("106"), 小学奥数("107"),
    初中语文("201"), 初中数学("202"), 初中英语("203"), 初中物理("204"), 初中化学("205"), 初中生物("206"), 初中奥数("207"),
    高中语文("301"), 高中数学("302"), 高中英语("303"), 高中物理("304"), 高中化学("305"), 高中生物("306"), 高中奥数("307");

    private final String value;

    GradeAndSubject(String value) {
        this.value = value;
    }

    /** The pair of this code value, or null. */
    public static GradeAndSubject getSubject(String value) {
        for (GradeAndSubject item : values()) {
            if (item.value.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
