/*
 * Carries one message record as private fields, each read and written through its own getter and
 * setter. The fields are ids, a member name, two image URLs, the content text and a date. No
 * setter checks or converts its value, so each field stays null until it is set, and the date is
 * kept as a string in whatever form it was given.
 */
package com.kp5000.Main.retrofit.result.worship;

public class Danmu {
    /**
     * Boxed Integer rather than int, so an absent id stays null instead of becoming zero.
     */
    private Integer missId;

    private Integer mbId;

    private String mbName;

    private String headImgUrl;

    private String missContent;

    private String missDate;

    private String goodsImgUrl;

    public Integer getMissId() {
        return missId;
    }

    public void setMissId(Integer missId) {
        this.missId = missId;
    }

    public Integer getMbId() {
        return mbId;
    }

    public void setMbId(Integer mbId) {
        this.mbId = mbId;
    }

    public String getMbName() {
        return mbName;
    }

    public void setMbName(String mbName) {
        this.mbName = mbName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getMissContent() {
        return missContent;
    }

    public void setMissContent(String missContent) {
        this.missContent = missContent;
    }

    public String getMissDate() {
        return missDate;
    }

    public void setMissDate(String missDate) {
        this.missDate = missDate;
    }

    public String getGoodsImgUrl() {
        return goodsImgUrl;
    }

    public void setGoodsImgUrl(String goodsImgUrl) {
        this.goodsImgUrl = goodsImgUrl;
    }
}
