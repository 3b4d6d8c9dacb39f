package com.zero.xbzx.api.chat.model;

import java.io.Serializable;

/** The question being paid for: its group and its grade and subject. */
public class AskQuestionParams implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String groupId;
    private final String subjectvalue;

    public AskQuestionParams(String groupId, String subjectvalue) {
        this.groupId = groupId;
        this.subjectvalue = subjectvalue;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getSubjectvalue() {
        return subjectvalue;
    }
}
