package com.zero.xbzx.module.login.model;

/** A label of the user's (here a subject of their grade): its name, its value, and whether it is chosen. */
public class UserLabelTreeNode {
    private String labelName;
    private String labelValue;
    private boolean select;

    public String getLabelName() {
        return labelName;
    }

    public String getLabelValue() {
        return labelValue;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
