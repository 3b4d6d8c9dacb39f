package com.zero.xbzx.api.user.model;

/** A submitted certification: its state (1 accepted, 2 passed, 3 refused), who submitted it and the audit remark. */
public class Certification {
    public int status;
    public String idNumber;
    public String realname;
    public long updateTime;
    private String result;

    public String getResult() {
        return result;
    }
}
