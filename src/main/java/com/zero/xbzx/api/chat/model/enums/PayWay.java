package com.zero.xbzx.api.chat.model.enums;

/** How a question was paid for. */
public enum PayWay {
    星星月卡(5);

    private final int type;

    PayWay(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
