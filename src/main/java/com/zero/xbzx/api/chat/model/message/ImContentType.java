package com.zero.xbzx.api.chat.model.message;

/** The kind of a chat message. */
public enum ImContentType {
    Text, Image
}
