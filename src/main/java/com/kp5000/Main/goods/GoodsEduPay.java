/*
 * Serializable pair of a pay id and a float amount, both set in the constructor.
 */
package com.kp5000.Main.goods;

import java.io.Serializable;

public class GoodsEduPay implements Serializable {

	private static final long serialVersionUID = 692643713114619707L;

	public int payId;
	public float amount;
	public GoodsEduPay(int payId,float amount){
		this.payId=payId;
		this.amount=amount;

	}

}
