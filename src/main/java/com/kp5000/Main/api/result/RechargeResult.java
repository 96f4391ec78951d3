/*
 * Response returning the order number created for a recharge request.
 */
package com.kp5000.Main.api.result;

public class RechargeResult extends BaseResult{
	public String orderNo; //String 订单号
}
