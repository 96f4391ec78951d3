/*
 * Result carrying an invite code, a boxed money amount, a participant count and a quitting time in
 * minutes.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class GetMoneyResult extends BaseResult {
    private static final long serialVersionUID = -993236285444562880L;

//    {"workDownTime":"下工时间点(分钟)","money":"点点金"}"

    public String inviteCode;
    public Float money; //点点金
    public Integer memberNum; //参与人数
    public int workDownTime; //货拉啦下工时间点（分钟）
}
