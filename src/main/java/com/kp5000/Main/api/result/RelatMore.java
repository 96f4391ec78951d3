/*
 * Response with a count kept as a string and an int icon value.
 */
package com.kp5000.Main.api.result;

public class RelatMore extends BaseResult {
	public String num;
	public int icon;
}
