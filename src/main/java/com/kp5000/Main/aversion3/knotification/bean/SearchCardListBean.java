/*
 * Describes one post returned by a search, including author, location, text, counts, like and
 * collect flags, and a list of attached media. The counts are mixed in type: laudNum, commentNum
 * and collectNum are Integer, while shareNum and lookNum are strings. Code that does arithmetic on
 * the string counts must parse them first.
 */
package com.kp5000.Main.aversion3.knotification.bean;

import java.util.List;

public class SearchCardListBean {

    public Integer cardId;
    public Integer memberId;
    public Integer laudNum;
    public String content;
    public Integer type;
    public String longitude;
    public String latitude;
    public String position;
    public String street;
    public String province;
    public String city;
    public String area;
    public String country;
    public String title;
    public Integer sex;
    public String name;
    public String headImgUrl;
    public String createTime;
    public Integer laudFlag;
    /**
     * Stays null until assigned, so check it before iterating.
     */
    public List<ResourceListBean> resourceList;
    /**
     * 最后一条评论的评论者
     */
    public String lastCommentMember;
    /**
     *  转发人ID，多个用逗号分隔
     */
    public String shareMember;
    public Integer commentNum;
    public Integer colFlag;
    /**
     * 点赞人
     */
    public String laudMember;
    /**
     * 转发人数量
     */
    public String shareNum;
    /**
     * 收藏人数量
     */
    public Integer collectNum;
    /**
     * 浏览人数
     */
    public String lookNum;
    public String coverImgUrl;
    public Integer cardLineId;


    /**
     * A static nested class, so it can be built without an enclosing SearchCardListBean; it holds
     * one media item's URL, size and dimensions.
     */
    public static class ResourceListBean {

        public Integer imgWidth;
        public Integer imgHeight;
        public Integer resourceSize;
        public Integer resourceLeng;
        public String resourceUrl;
        public Integer type;
    }
}
