/*
 * Response returning a phone number with accompanying content text.
 */
package com.kp5000.Main.api.result;

public class ConfirmPhoneNumberResult extends BaseResult{
	public String phoneNum;
	public String content;
}
