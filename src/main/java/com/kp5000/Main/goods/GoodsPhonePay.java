/*
 * Five private values with a getter and a setter each and no logic. It is Serializable with a
 * fixed serialVersionUID, so the object can be handed over in serialized form.
 */
package com.kp5000.Main.goods;

import java.io.Serializable;

/**
 * Serializable payload for a family-phone recharge, handed to PaymentsAct (type 2).
 */
public class GoodsPhonePay implements Serializable {

	private static final long serialVersionUID = 3188212745021470145L;

	/**
	 * These are primitive ints: an object whose setters were never called reports 0 for mbId,
	 * relationId and amount, not null.
	 */
	private int mbId;

	private int relationId;

	private String phoneNum;

	private String city;

	private int amount;

	public int getMbId() {
		return mbId;
	}

	public void setMbId(int mbId) {
		this.mbId = mbId;
	}

	public int getRelationId() {
		return relationId;
	}

	public void setRelationId(int relationId) {
		this.relationId = relationId;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
