package com.zero.xbzx.api.chat.model.enums;

/** How the student paid for a question; the free and trial ways earn the teacher no money. */
public enum PayWay {
    学豆支付(1), 体验卡支付老(2), 体验卡支付(3), 免费提问(4), 星星月卡(5);

    private final int type;

    PayWay(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
