/*
 * Response with the details of one transaction: times, trade number, account, type, state, amount
 * and remark.
 */
package com.kp5000.Main.api.result;

public class FlowingWaterDetails extends BaseResult{
	public String tradeTime; //时间
	public String tradeNo; //交易号
	public String account; //账户
	public int type;
	public int state;
	public String amt;
	public String remark;
	public String bizTime;
	public String doneTime;
}
