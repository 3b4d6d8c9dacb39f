package com.zero.xbzx.api.chat.model.entities;

import java.io.Serializable;

/** What the server says about a new question before it is paid for. */
public class AskResult implements Serializable {
    private static final long serialVersionUID = 1L;
    /** The asker's first question: answered free. */
    public boolean free;
    /** Free asking is on for the asker (quick and detailed answers go without coins). */
    public boolean freeAsk;
    /** Teachers of the question's subject who are online now. */
    public int onlineTeachers;
}
