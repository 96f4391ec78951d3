/*
 * One comment as a BaseResult: its author (ownerMbId, ownerNickName, headImgUrl, relationName,
 * sex), the member it answers (bandMbId, bandNickName), text, time, laud count and flag, and its
 * replies as PostsReplyBean items. It also carries the isGive, myTaskUrl and amount trio that
 * TaskShareResult holds. All state lives in private fields behind plain accessors; no value is
 * computed from another.
 */
package com.kp5000.Main.aversion3.find.model;

import com.kp5000.Main.api.result.BaseResult;

import java.util.ArrayList;

public class PostsCommentDtlBean extends BaseResult {
    private String bandNickName; //被评论的人的昵称


    /**
     * Three separate ids are kept, and no accessor derives one from another, so each must be set
     * on its own.
     */
    private int id;
    private int cardCommentId;
    private int cardResourceDtlCommentId;

    /**
     * cardResourceDtlId has the same name and type as the field on PostsResourecBean.
     */
    private int cardId;
    private int cardResourceDtlId;

    private int ownerMbId;
    private int bandMbId; //被评论的人的昵称id


    private String headImgUrl;
    private String ownerNickName;
    private String relationName;
    /**
     * resourceList is a plain String here, not a list as in PostsBean, so any structure inside it
     * has to be parsed by the caller.
     */
    private String resourceList;
    private String content;
    private long createTime;
    private String sex;
    private int laudNum;


    /**
     * With this convention the default 0 on a new bean reads as already lauded.
     */
    private int laudFlag; //0 点过赞 ,  1：没有点过赞
    private int replayFlag;


    /**
     * Null until setReplyList runs; the getter returns the stored list itself, so adding to it
     * changes this comment's replies.
     */
    private ArrayList<PostsReplyBean> replyList;

    /**
     * Under JavaBeans naming the isGive()/setGive pair forms a property called give, not isGive.
     */
    private boolean isGive;
    private String myTaskUrl;
    private String amount; //任务点亮金额


    public String getBandNickName() {
        return bandNickName;
    }

    public void setBandNickName(String bandNickName) {
        this.bandNickName = bandNickName;
    }

    public int getBandMbId() {
        return bandMbId;
    }

    public void setBandMbId(int bandMbId) {
        this.bandMbId = bandMbId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCardCommentId() {
        return cardCommentId;
    }

    public void setCardCommentId(int cardCommentId) {
        this.cardCommentId = cardCommentId;
    }

    public int getCardResourceDtlCommentId() {
        return cardResourceDtlCommentId;
    }

    public void setCardResourceDtlCommentId(int cardResourceDtlCommentId) {
        this.cardResourceDtlCommentId = cardResourceDtlCommentId;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public int getCardResourceDtlId() {
        return cardResourceDtlId;
    }

    public void setCardResourceDtlId(int cardResourceDtlId) {
        this.cardResourceDtlId = cardResourceDtlId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getOwnerMbId() {
        return ownerMbId;
    }

    public void setOwnerMbId(int ownerMbId) {
        this.ownerMbId = ownerMbId;
    }


    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getOwnerNickName() {
        return ownerNickName;
    }

    public void setOwnerNickName(String ownerNickName) {
        this.ownerNickName = ownerNickName;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public String getResourceList() {
        return resourceList;
    }

    public void setResourceList(String resourceList) {
        this.resourceList = resourceList;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getLaudNum() {
        return laudNum;
    }

    public void setLaudNum(int laudNum) {
        // laudNum and laudFlag are independent; toggling a laud means setting both, for example
        // laudFlag 1 to 0 with laudNum 2 to 3.
        this.laudNum = laudNum;
    }

    public int getLaudFlag() {
        return laudFlag;
    }

    public void setLaudFlag(int laudFlag) {
        this.laudFlag = laudFlag;
    }

    public int getReplayFlag() {
        return replayFlag;
    }

    public void setReplayFlag(int replayFlag) {
        this.replayFlag = replayFlag;
    }


    public ArrayList<PostsReplyBean> getReplyList() {
        return replyList;
    }

    public void setReplyList(ArrayList<PostsReplyBean> replyList) {
        this.replyList = replyList;
    }

    /**
     * Prints replyList through each PostsReplyBean's toString and leaves out isGive, myTaskUrl and
     * amount.
     */
    @Override
    public String toString() {
        return "PostsCommentDtlBean{" +
                "id=" + id +
                ", cardId=" + cardId +
                ", cardResourceDtlId=" + cardResourceDtlId +
                ", ownerMbId=" + ownerMbId +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", ownerNickName='" + ownerNickName + '\'' +
                ", relationName='" + relationName + '\'' +
                ", resourceList='" + resourceList + '\'' +
                ", content='" + content + '\'' +
                ", createTime=" + createTime +
                ", sex='" + sex + '\'' +
                ", laudNum=" + laudNum +
                ", laudFlag=" + laudFlag +
                ", replayFlag=" + replayFlag +
                ", cardResourceDtlCommentId=" + cardResourceDtlCommentId +
                ", cardCommentId=" + cardCommentId +
                ", bandMbId=" + bandMbId +
                ", bandNickName='" + bandNickName + '\'' +
                ", replyList=" + replyList +
                '}';
    }

    public boolean isGive() {
        return isGive;
    }

    public void setGive(boolean give) {
        isGive = give;
    }

    public String getMyTaskUrl() {
        return myTaskUrl;
    }

    public void setMyTaskUrl(String myTaskUrl) {
        this.myTaskUrl = myTaskUrl;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

}
