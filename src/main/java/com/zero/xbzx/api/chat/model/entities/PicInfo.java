/*
 * Carries the full-size picture URL of an image message and is serialised along with its
 * AoMessage.
 */
package com.zero.xbzx.api.chat.model.entities;

import java.io.Serializable;

/** The picture of an image message. */
public class PicInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String originalUrl;

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }
}
