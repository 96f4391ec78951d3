/*
 * Carries the fields shared by comment records as public mutable fields, with boxed Integer
 * counters and flags, so an unset value is null rather than 0.
 */
package com.kp5000.Main.retrofit.model;

import com.kp5000.Main.api.result.BaseResult;

public class BaseComment extends BaseResult {
    public static final long serialVersionUID = 7370397060932646079L;

    public Integer bandMbId;
    public String headImgUrl;
    public String bandNickName;
    public String ownerNickName;
    public Integer laudNum; //点赞数量
    public Integer replayFlag; //是否回复
    public Integer laudFlag; //是否点赞 0未点赞 1点赞
    public String createTime;
    public String content;
    public String sources;
    public Integer ownerMbId;
    public Integer commentNum;
}
