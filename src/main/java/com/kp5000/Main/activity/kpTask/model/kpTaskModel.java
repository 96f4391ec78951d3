package com.kp5000.Main.activity.kpTask.model;

import java.io.Serializable;

/**
 * A coupon task: its coupon, progress counts (cards, registrations, as text) and tip.
 */
public class kpTaskModel implements Serializable {

	private static final long serialVersionUID = 3391754650233371901L;

	private Integer couponId;
	private String cardNum;
	private String registerNum;
	private String msgTip;

	public Integer getCouponId() {
		return couponId;
	}

	public String getCardNum() {
		return cardNum;
	}

	public String getRegisterNum() {
		return registerNum;
	}

	public String getMsgTip() {
		return msgTip;
	}
}
