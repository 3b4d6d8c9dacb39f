package com.zero.xbzx.common.message.push.model;

import org.json.JSONObject;

/** A push message: its news id (one per message, for dropping repeats) and its body. */
public class PushMessage {
    private String newsId;
    private JSONObject messageBody;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public JSONObject getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(JSONObject messageBody) {
        this.messageBody = messageBody;
    }
}
