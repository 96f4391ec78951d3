package com.kp5000.Main.aversion3.more.model;

/**
 * One row of the family phone book: a contact holding one of the family-number relations
 * (type 0, read from kp_contact and kp_member), or the placeholder for a relation that no
 * contact holds yet (type 1, read from kp_relative_call).
 */
public class RelativeList {
    /** 0: a contact; 1: a placeholder for a relation without a contact. */
    public int type;
    /** The contact's state in kp_contact ("agree" or "wait"). */
    public String state;

    private Integer bandMemberId;
    private Integer relationId;
    private String relativeName;
    private String nickName;
    private String headImgUrl;
    private String phoneNum;
    private String death;
    private String member;
    private String sex;
    private String seniority;
    private String superId;

    public Integer getBandMemberId() {
        return bandMemberId;
    }

    public void setBandMemberId(Integer bandMemberId) {
        this.bandMemberId = bandMemberId;
    }

    public Integer getRelationId() {
        return relationId;
    }

    public void setRelationId(Integer relationId) {
        this.relationId = relationId;
    }

    public String getRelativeName() {
        return relativeName;
    }

    public void setRelativeName(String relativeName) {
        this.relativeName = relativeName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getDeath() {
        return death;
    }

    public void setDeath(String death) {
        this.death = death;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSeniority() {
        return seniority;
    }

    public void setSeniority(String seniority) {
        this.seniority = seniority;
    }

    public String getSuperId() {
        return superId;
    }

    public void setSuperId(String superId) {
        this.superId = superId;
    }
}
