/*
 * BaseResult carrying the isGive, myTaskUrl and amount trio that PostsCommentDtlBean and FindModel
 * also hold.
 */
package com.kp5000.Main.aversion3.find.model;

import com.kp5000.Main.api.result.BaseResult;

public class TaskShareResult extends BaseResult {
    private static final long serialVersionUID = -1898203470986763920L;
    public boolean isGive;
    public String myTaskUrl;
    public String amount; //任务点亮金额

}
