/*
 * Response carrying a name, head icon and phone, plus an isCheck selection flag.
 */
package com.kp5000.Main.api.result;

public class LockMemberResult extends BaseResult {
	public String LockName;
	public String LockHeadIcon;
	public String LockPhone;
	public boolean isCheck;
}
