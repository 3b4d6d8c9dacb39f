/*
 * A refund entry filled by deserialisation and read through getters only, since it declares no
 * setter or constructor.
 */
package com.zero.xbzx.api.pay.model;

/** A refund to a student of a question the teacher answered. */
public class RefundRecord {
    private String id;
    private String groupId;
    private String answerId;
    private String groupName;
    private int amount;
    /**
     * Status is a String, unlike the int codes of other records, so compare it as text.
     */
    private String status;
    private long createTime;

    public String getGroupId() {
        return groupId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }
}
