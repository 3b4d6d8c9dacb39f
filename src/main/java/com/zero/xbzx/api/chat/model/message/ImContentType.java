package com.zero.xbzx.api.chat.model.message;

/** The kinds of content a chat message or a study recommendation carries, by their code. */
public enum ImContentType {
    Text(1), Image(2), Notice(3), TalkMessage(4), TimeStudy(5), TaskSign(6), SignIn(7), TaskQuery(8);

    private final int code;

    ImContentType(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
