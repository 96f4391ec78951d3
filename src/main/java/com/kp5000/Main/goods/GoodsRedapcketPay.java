/*
 * Nine private values with a getter and a setter each and no logic; serialVersionUID is fixed at
 * 1.
 */
package com.kp5000.Main.goods;

import java.io.Serializable;

/**
 * Serializable payload for a red packet payment; PaymentsAct sends it to the server as JSON.
 */
public class GoodsRedapcketPay implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The Integer fields stay null until set, while unitAmount and amount default to 0.0.
	 */
	private Integer mbId;
	private Integer receiveMbId;
	private Integer type;
	private Integer num;
	/**
	 * Amounts are doubles, so values such as 0.1 are not held exactly.
	 */
	private double unitAmount;
	/**
	 * Not derived from num and unitAmount here: after setNum(3) and setUnitAmount(2.0), getAmount
	 * still returns 0.0 until setAmount is called.
	 */
	private double amount;
	private String remark;
	/**
	 * Kept as plain strings, with birthdayType alongside; nothing here parses or checks them.
	 */
	private String birthday;
	private String birthdayType;

	public Integer getMbId() {
		return mbId;
	}

	public void setMbId(Integer mbId) {
		this.mbId = mbId;
	}

	public Integer getReceiveMbId() {
		return receiveMbId;
	}

	public void setReceiveMbId(Integer receiveMbId) {
		this.receiveMbId = receiveMbId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public double getUnitAmount() {
		return unitAmount;
	}

	public void setUnitAmount(double unitAmount) {
		this.unitAmount = unitAmount;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBirthdayType() {
		return birthdayType;
	}

	public void setBirthdayType(String birthdayType) {
		this.birthdayType = birthdayType;
	}
}
