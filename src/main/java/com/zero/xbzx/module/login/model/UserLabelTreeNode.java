package com.zero.xbzx.module.login.model;

import java.util.List;

/** A node of the server's label tree: a group (with children) or a label that can be chosen. */
public class UserLabelTreeNode {
    private String labelName;
    private String labelValue;
    private boolean select;
    private List<UserLabelTreeNode> children;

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

    public List<UserLabelTreeNode> getChildren() {
        return children;
    }
}
