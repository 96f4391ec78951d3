/*
 * Holds one comment on a topic as plain fields with getters and setters. It can nest more
 * TopicComment entries in commentList, so comments can form a tree. Counters and type codes are
 * primitive ints that default to 0. The member ids, topic id and laudFlag are Integer, so they
 * stay null when never set. toString prints every field except replayFlag, and it prints nested
 * entries through their own toString.
 */
package com.kp5000.Main.activity.topic.model;

import com.kp5000.Main.api.result.BaseResult;

import java.util.ArrayList;

public class TopicComment extends BaseResult {

    /**
     * replayFlag sits apart from the field block below and is the only field left out of toString.
     */
    private int replayFlag;

    public int getReplayFlag() {
        return replayFlag;
    }

    public void setReplayFlag(int replayFlag) {
        this.replayFlag = replayFlag;
    }

    private String headImgUrl;
    private String createTime;
    /**
     * Primitive ints such as this id read as 0 when the source never set them, so 0 cannot be told
     * apart from a missing value.
     */
    private int topicCommentId;
    private int contentType;
    private int laudNum;
    private String bandNickName;
    private String sources;
    private int commentNum;
    private String content;
    /**
     * These Integer fields return null when never set. Unboxing such a null into an int throws a
     * NullPointerException.
     */
    private Integer bandMbId;
    private Integer topicId;
    private Integer ownerMbId;
    private String ownerNickName;
    private Integer laudFlag;
    /**
     * Nested comments of the same type. Each one may carry its own commentList, so the nesting has
     * no fixed depth.
     */
    private ArrayList<TopicComment> commentList;

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }


    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getTopicCommentId() {
        return topicCommentId;
    }

    public void setTopicCommentId(int topicCommentId) {
        this.topicCommentId = topicCommentId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getLaudNum() {
        return laudNum;
    }

    public void setLaudNum(int laudNum) {
        this.laudNum = laudNum;
    }

    public String getBandNickName() {
        return bandNickName;
    }

    public void setBandNickName(String bandNickName) {
        this.bandNickName = bandNickName;
    }

    public String getSources() {
        return sources;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getBandMbId() {
        return bandMbId;
    }

    public void setBandMbId(Integer bandMbId) {
        this.bandMbId = bandMbId;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    public Integer getOwnerMbId() {
        return ownerMbId;
    }

    public void setOwnerMbId(Integer ownerMbId) {
        this.ownerMbId = ownerMbId;
    }

    public String getOwnerNickName() {
        return ownerNickName;
    }

    public void setOwnerNickName(String ownerNickName) {
        this.ownerNickName = ownerNickName;
    }

    public Integer getLaudFlag() {
        return laudFlag;
    }

    public void setLaudFlag(Integer laudFlag) {
        this.laudFlag = laudFlag;
    }

    public ArrayList<TopicComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<TopicComment> commentList) {
        this.commentList = commentList;
    }

    /**
     * Each nested comment prints its own commentList in turn, so the output grows with both the
     * size and the depth of the tree.
     */
    @Override
    public String toString() {
        return "TopicComment{" +
                "headImgUrl='" + headImgUrl + '\'' +
                ", createTime='" + createTime + '\'' +
                ", topicCommentId=" + topicCommentId +
                ", contentType=" + contentType +
                ", laudNum=" + laudNum +
                ", bandNickName='" + bandNickName + '\'' +
                ", sources='" + sources + '\'' +
                ", commentNum=" + commentNum +
                ", content='" + content + '\'' +
                ", bandMbId=" + bandMbId +
                ", topicId=" + topicId +
                ", ownerMbId=" + ownerMbId +
                ", ownerNickName='" + ownerNickName + '\'' +
                ", laudFlag=" + laudFlag +
                ", commentList=" + commentList +
                '}';
    }
}
