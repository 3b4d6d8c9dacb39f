package com.zero.xbzx.api.chat.model.message;

/** The kind of a chat message. */
public enum ImContentType {
    Text(0), Image(1), Notice(2);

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
