package com.kp5000.Main.aversion3.knotification.bean;

/**
 * 评论及回复的bean
 */

public class CommentAndReplyBean {

//        cardId  帖子id
//        commentId   评论或回复ID
//        content 评论或回复内容
//        pubMbId 发布者ID
//        comentType  评论类型，0 评论,1回复,2追加评论",
    /**
     * cardId : 46931
     * commentId : 227949230164592208
     * content : 来杯咖啡
     * pubMbId : 47898
     * comentType : 0
     */
    public Integer cardId;
    /**
     * A Long, as an id as long as the sample above passes Integer's 2147483647.
     */
    public Long commentId;
    public String content;
    public Integer pubMbId;
    /**
     * Per the notes above, 0 is a comment, 1 a reply and 2 an added comment; the field name keeps
     * its single-m spelling, so a renamed field would no longer match.
     */
    public Integer comentType;
    /**
     * 被评论人的名字
     */
    public String bandMbName;
    public Integer bandMbId;
    /**
     * 楼层主评论id 回复时才会用到
     */
    public Integer fstLevComtId;
    /**
     * 帖子封面 图片的url
     */
    public String imageResource;
    /**
     * 评论人的头像地址
     */
    public String ownerHeadUrl;
    /**
     * 评论人的名字
     */
    public String pubMbName;
    public Integer resourceId;
    /**
     * 发布评论、回复会用到
     */
    public Integer type;

    public Integer ownerMbId;
    public String ownerMbName;
}
