/*
 * Result returning the id of a newly added comment, boxed so it can be null.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class AddCommentResult extends BaseResult {
    private static final long serialVersionUID = 5710743687221638574L;

    public Integer commentId; //评论Id
}
