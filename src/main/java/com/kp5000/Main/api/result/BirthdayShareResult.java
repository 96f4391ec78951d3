/*
 * Response with a title and content for sharing a birthday.
 */
package com.kp5000.Main.api.result;

public class BirthdayShareResult extends BaseResult {

	private static final long serialVersionUID = -5722011120932819571L;

	public String title;
	public String content;
}
