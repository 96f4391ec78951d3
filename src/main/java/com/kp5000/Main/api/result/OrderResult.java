/*
 * Response wrapping a single order of the same Order shape used in OrderListResult.
 */
package com.kp5000.Main.api.result;

public class OrderResult extends BaseResult {
	/**
	 * 查询单个订单返回
	 */
	public OrderListResult.Order order;
}
