package com.zero.xbzx.api.chat.model.message;

import com.zero.xbzx.api.chat.model.entities.AoGroup;

import java.io.Serializable;

/** A question to answer; for an ability test, its test group. */
public class AskQuestion implements Serializable {
    private static final long serialVersionUID = 1L;

    public AoGroup testGroup;
}
