package com.kp5000.Main.goods;

import java.io.Serializable;

/**
 * Serializable payload for a red packet, handed to PaymentsAct (type 3 greeting, 6 birthday).
 */
public class GoodsRedapcketPay implements Serializable {

	private static final long serialVersionUID = -4519337302946083176L;

	private Integer mbId;

	private Integer receiveMbId;

	private int type;

	private int num;

	private double unitAmount;

	private double amount;

	private String birthday;

	private String birthdayType;

	private String remark;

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
