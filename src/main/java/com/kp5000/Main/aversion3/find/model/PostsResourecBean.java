/*
 * One media item of a post: ImageBean supplies type, URL, size, length and dimensions, and this
 * subclass adds the item's own laud, comment, look and share counts, laud member text, laudFlag
 * and cardResourceDtlId. It is Serializable through ImageBean.
 */
package com.kp5000.Main.aversion3.find.model;

public class PostsResourecBean extends ImageBean {

    private int laudNum;
    private String laudMember;
    private int commentNum;
    /**
     * lookNum and shareNum are Strings while laudNum and commentNum are ints, so incrementing a
     * look or share count needs parsing and reformatting.
     */
    private String lookNum;
    private String shareNum;
    private int cardResourceDtlId;
    /**
     * A new bean with the default 0 reads as already lauded under this convention.
     */
    private int laudFlag; //0 点过赞 ,  1：没有点过赞

    public int getLaudFlag() {
        return laudFlag;
    }

    public void setLaudFlag(int laudFlag) {
        this.laudFlag = laudFlag;
    }

    public int getCardResourceDtlId() {
        return cardResourceDtlId;
    }

    public void setCardResourceDtlId(int cardResourceDtlId) {
        this.cardResourceDtlId = cardResourceDtlId;
    }

    public int getLaudNum() {
        return laudNum;
    }

    public void setLaudNum(int laudNum) {
        this.laudNum = laudNum;
    }

    public String getLaudMember() {
        return laudMember;
    }

    public void setLaudMember(String laudMember) {
        this.laudMember = laudMember;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getLookNum() {
        return lookNum;
    }

    public void setLookNum(String lookNum) {
        this.lookNum = lookNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    /**
     * Reads the inherited public ImageBean fields directly instead of calling super.toString, so a
     * field added to ImageBean must be added here too.
     */
    @Override
    public String toString() {
        return "PostsResourecBean{" +
                "laudNum=" + laudNum +
                ", laudMember='" + laudMember + '\'' +
                ", commentNum=" + commentNum +
                ", lookNum='" + lookNum + '\'' +
                ", shareNum='" + shareNum + '\'' +
                ", cardResourceDtlId=" + cardResourceDtlId +
                ", laudFlag=" + laudFlag +
                "type=" + type +
                ", resourceUrl='" + resourceUrl + '\'' +
                ", resourceSize=" + resourceSize +
                ", resourceLeng=" + resourceLeng +
                ", imgWidth=" + imgWidth +
                ", imgHeight=" + imgHeight +
                ", photoTime='" + photoTime + '\'' +
                ", photoPosition='" + photoPosition + '\'' +
                '}';
    }
}
