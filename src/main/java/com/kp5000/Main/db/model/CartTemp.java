/*
 * Wraps a Cart with a sort value and two checked flags, a boolean and a string, that are separate
 * fields, each changed only through its own setter.
 */
package com.kp5000.Main.db.model;

import java.io.Serializable;

public class CartTemp implements Serializable {
	private static final long serialVersionUID = -1012579445455094598L;

	public Cart cart;
	
	public Integer sort;

	private String is_checked = "no";
	
	private boolean isChecked;
	private int shopNumber;

	/**
	 * New entries start checked with a quantity of one, while the string flag is_checked still
	 * starts as "no".
	 */
	public CartTemp() {
		isChecked = true;
		shopNumber = 1;

	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		this.isChecked = checked;
	}

	public int getShopNumber() {
		return shopNumber;
	}

	public void setShopNumber(int number) {
		this.shopNumber = number;
	}

	public String getIs_checked() {
		return is_checked;
	}

	public void setIs_checked(String is_checked) {
		this.is_checked = is_checked;
	}
}
