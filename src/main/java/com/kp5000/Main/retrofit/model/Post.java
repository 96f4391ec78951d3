/*
 * Describes one forum post as public fields: author, title, text, media, category and counters.
 * Counters and flags are primitive ints, so an unset value reads as 0 rather than null.
 */
package com.kp5000.Main.retrofit.model;

import com.kp5000.Main.api.result.BaseResult;

public class Post extends BaseResult {
    private static final long serialVersionUID = 6751888506728376859L;

    public int forumId;
    public String nickName;
    public int mbId;
    public String title;
    public String content;
    public String sources;
    public String mediaUrl;//视频文件的URL
    /**
     * Kept as a String even though it counts seconds, so callers must parse it before doing
     * arithmetic.
     */
    public String mediaLength;//视频文件的时长，单位为秒
    public int laudNum;
    public int laudFlag;
    public int typeId;
    public String typeName;
    public int commentNum;
    public String createTime;
    public String headImgUrl;
    public String relativeName;
    public int lookNum;
    public int videoFlag;
    public int recommendFlag;
    public int shareNum;
    //H5分享出去使用
    public String shareUrl;
    public String shareTitle;
}
