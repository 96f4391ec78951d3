/*
 * Response holding four integer counts and an invite code behind getters and setters. toString
 * lists all five values.
 */
package com.kp5000.Main.api.result;

 /**
  * 变现界面属性Bean
  */
public class CucurbitCheatsResult extends BaseResult {
	/**
	 * Primitive ints, so a count that is never set stays 0 instead of null, unlike the Integer
	 * fields in BaseResult.
	 */
	private int copperNum;
	private int sliverNum;
	private int goldNum;
	private int masonryNum;
	private String inviteCode;


	public int getCopperNum() {
		return copperNum;
	}

	public void setCopperNum(int copperNum) {
		this.copperNum = copperNum;
	}

	public int getSliverNum() {
		return sliverNum;
	}

	public void setSliverNum(int sliverNum) {
		this.sliverNum = sliverNum;
	}

	public int getGoldNum() {
		return goldNum;
	}

	public void setGoldNum(int goldNum) {
		this.goldNum = goldNum;
	}

	public int getMasonryNum() {
		return masonryNum;
	}

	public void setMasonryNum(int masonryNum) {
		this.masonryNum = masonryNum;
	}


	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	/**
	 * Prints only this class's own fields; inherited values such as rstCode and rstMsg are left
	 * out.
	 */
	@Override
	public String toString() {
		return "CucurbitCheatsResult{" +
				"copperNum=" + copperNum +
				", sliverNum=" + sliverNum +
				", goldNum=" + goldNum +
				", masonryNum=" + masonryNum +
				", inviteCode='" + inviteCode + '\'' +
				'}';
	}
}
