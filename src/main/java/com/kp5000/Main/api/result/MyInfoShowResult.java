package com.kp5000.Main.api.result;

/**
 * Visibility flags, 1 for visible and 0 for hidden; null when the server leaves them out.
 */
public class MyInfoShowResult extends BaseResult {
	public Integer address; //详细地址设置，1 - 用户可见 0 - 用户不可见
	public Integer hometown; //故乡详细地址设置，1 - 用户可见 0 - 用户不可见
	public Integer phoneNum; //手机设置 1 - 用户可见 0 - 用户不可见
}
