package com.zero.xbzx.api.chat.model.message;

/** The kind of a chat message, or of a study-group task that the feed recommends. */
public enum ImContentType {
    Text(0), Image(1), Notice(2), TalkMessage(3), TimeStudy(4), TaskSign(5), SignIn(9), TaskQuery(12);

    private final int code;

    ImContentType(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }

    public static ImContentType of(int code) {
        for (ImContentType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return Text;
    }
}
