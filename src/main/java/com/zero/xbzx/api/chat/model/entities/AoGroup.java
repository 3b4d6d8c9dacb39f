/*
 * Holds one question group as plain fields with getters and setters, and can be serialised as a
 * whole. Identity rests on groupId alone, so sets and maps keep one entry per group whatever its
 * other fields hold. lastMessage is transient, so Java serialisation drops it and it reads back as
 * null.
 */
package com.zero.xbzx.api.chat.model.entities;

import java.io.Serializable;
import com.zero.xbzx.api.chat.model.message.AoMessage;

/** A question group of the teacher: one student's question and its chat; kept in the local database. */
public class AoGroup implements Serializable {
    /**
     * Fixed at 1. Changing it makes Java serialisation reject groups that were serialised before,
     * throwing InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String groupId;
    private String groupName;
    private String groupAvatar; // the question picture
    private String answerId; // the question on the server
    private String recevier; // the student
    /**
     * Holds the int code (TeacherStatus.getStatus()), not the enum. The default 0 matches no
     * TeacherStatus, whose codes run from 1 to 12.
     */
    private int status; // TeacherStatus
    private int type;
    /**
     * The codes are kept as text, so compare against "1", not the number 1.
     */
    private String method; // 1 快讲, 2 精讲, 3 视频通话, 4 作业助批
    private String subjectvalue; // characters 3 to 5 are the subject code
    private String education; // the grade code
    private int money; // 学豆
    /**
     * Holds a PayWay.getType() code. The default 0 matches no PayWay, whose codes run from 1 to 5.
     */
    private int payWay; // PayWay
    private boolean isQualityTest;
    private boolean isMiss;
    private boolean isTeacherInvitedCache; // offered to this teacher, kept until cacheExpireTime
    private long cacheExpireTime; // server clock, ms
    private long createTime;
    private long updateTime;
    private int newMessageCount;
    /**
     * Boxed, so it can be null when there is no result, unlike the int fields, which default to 0.
     */
    private Integer result; // a subject test's TestResult
    private String username; // who asked: the student
    /** The newest message, filled in for the list; not stored. */
    private transient AoMessage lastMessage;

    public AoMessage getLastMessage() {
        return lastMessage;
    }

    /**
     * Setting it changes only this object; the field plays no part in equals or hashCode.
     */
    public void setLastMessage(AoMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getRecevier() {
        return recevier;
    }

    public void setRecevier(String recevier) {
        this.recevier = recevier;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getSubjectvalue() {
        return subjectvalue;
    }

    public void setSubjectvalue(String subjectvalue) {
        this.subjectvalue = subjectvalue;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public boolean getIsQualityTest() {
        return isQualityTest;
    }

    public void setIsQualityTest(boolean isQualityTest) {
        this.isQualityTest = isQualityTest;
    }

    public boolean getIsMiss() {
        return isMiss;
    }

    public void setIsMiss(boolean isMiss) {
        this.isMiss = isMiss;
    }

    public boolean getIsTeacherInvitedCache() {
        return isTeacherInvitedCache;
    }

    public void setIsTeacherInvitedCache(boolean isTeacherInvitedCache) {
        this.isTeacherInvitedCache = isTeacherInvitedCache;
    }

    public long getCacheExpireTime() {
        return cacheExpireTime;
    }

    public void setCacheExpireTime(long cacheExpireTime) {
        this.cacheExpireTime = cacheExpireTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getNewMessageCount() {
        return newMessageCount;
    }

    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    /** One group per groupId. */
    @Override
    public boolean equals(Object o) {
        // The instance check comes first, then a non-null groupId. So a null argument, another
        // type or a group without a groupId all give false. Two groups with the same groupId are
        // equal even when their status or messages differ.
        return o instanceof AoGroup && groupId != null && groupId.equals(((AoGroup) o).groupId);
    }

    @Override
    public int hashCode() {
        // A null groupId hashes to 0. Equal groups share a groupId and therefore a hash, which
        // keeps hashCode consistent with equals.
        return groupId == null ? 0 : groupId.hashCode();
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
