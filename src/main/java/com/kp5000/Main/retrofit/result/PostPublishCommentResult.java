/*
 * Holds a newly published comment's id, the owner and band member ids and nicknames, and
 * createTime kept as a String.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class PostPublishCommentResult extends BaseResult {

    private static final long serialVersionUID = 8576953682389711221L;
    public Integer commentId;
    public Integer ownerMbId;
    public Integer bandMbId;
    public String bandNickName;
    public String ownerNickName;
    public String createTime;
}
