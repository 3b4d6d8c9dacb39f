/*
 * A teacher notice as the server sends it, holding its text and its creation time; the time can
 * also be set.
 */
package com.zero.xbzx.api.user.model;

/** A system notice to the teacher. */
public class SystemNotify {
    private String content;
    private long createTime;

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
