/*
 * Serializable reply kept in PostsCommentDtlBean.replyList: the replier's id, nickname, sex and
 * head image, the addressed member's id, nickname, sex and relation, plus text, time and
 * firstLevelCommentId. Each private field has a plain getter and setter. No serialVersionUID is
 * declared, so the JVM computes one from the class structure, and adding or changing members
 * alters it and breaks reading previously serialized instances.
 */
package com.kp5000.Main.aversion3.find.model;

import java.io.Serializable;

public class PostsReplyBean implements Serializable {

    private String resourceList;
    private String bandRelation;
    private String ownerSex;
    /**
     * The time is named replyTime here, while PostsCommentDtlBean uses createTime, so code reading
     * both must call the matching getter.
     */
    private long replyTime;

    public String getOwnerHeadImgUrl() {
        return ownerHeadImgUrl;
    }

    public void setOwnerHeadImgUrl(String ownerHeadImgUrl) {
        this.ownerHeadImgUrl = ownerHeadImgUrl;
    }

    /**
     * Declared below its accessors, but it is an ordinary instance field and its position has no
     * effect.
     */
    private String ownerHeadImgUrl;
    private String relationName;
    private String bandSex;

    private String bandNickName;
    /**
     * ownerMbId and bandMbId are ints that default to 0 when never set, so 0 cannot be told apart
     * from a missing id.
     */
    private int ownerMbId;
    private int id;

    /**
     * 归向于的评论id
     */
    private int firstLevelCommentId;

    private String content;
    private String ownerNickName;

    private int bandMbId;


    public long getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }

    public String getResourceList() {
        return resourceList;
    }

    public void setResourceList(String resourceList) {
        this.resourceList = resourceList;
    }


    public void setBandRelation(String bandRelation) {
        this.bandRelation = bandRelation;
    }

    public void setOwnerSex(String ownerSex) {
        this.ownerSex = ownerSex;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public void setBandSex(String bandSex) {
        this.bandSex = bandSex;
    }

    public void setBandNickName(String bandNickName) {
        this.bandNickName = bandNickName;
    }

    public void setOwnerMbId(int ownerMbId) {
        this.ownerMbId = ownerMbId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFirstLevelCommentId(int firstLevelCommentId) {
        this.firstLevelCommentId = firstLevelCommentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOwnerNickName(String ownerNickName) {
        this.ownerNickName = ownerNickName;
    }

    public void setBandMbId(int bandMbId) {
        this.bandMbId = bandMbId;
    }


    public String getBandRelation() {
        return bandRelation;
    }

    public String getOwnerSex() {
        return ownerSex;
    }

    public String getRelationName() {
        return relationName;
    }

    public String getBandSex() {
        return bandSex;
    }

    public String getBandNickName() {
        return bandNickName;
    }

    public int getOwnerMbId() {
        return ownerMbId;
    }

    public int getId() {
        return id;
    }

    public int getFirstLevelCommentId() {
        return firstLevelCommentId;
    }

    public String getContent() {
        return content;
    }

    public String getOwnerNickName() {
        return ownerNickName;
    }

    public int getBandMbId() {
        return bandMbId;
    }


    /**
     * Leaves out replyTime and ownerHeadImgUrl, and prints resourceList without the quotes put
     * around the other strings.
     */
    @Override
    public String toString() {
        return "PostsReplyBean{" +
                "resourceList=" + resourceList +
                ", bandRelation='" + bandRelation + '\'' +
                ", ownerSex='" + ownerSex + '\'' +
                ", relationName='" + relationName + '\'' +
                ", bandSex='" + bandSex + '\'' +
                ", bandNickName='" + bandNickName + '\'' +
                ", ownerMbId=" + ownerMbId +
                ", id=" + id +
                ", firstLevelCommentId=" + firstLevelCommentId +
                ", content='" + content + '\'' +
                ", ownerNickName='" + ownerNickName + '\'' +
                ", bandMbId=" + bandMbId +
                '}';
    }
}
