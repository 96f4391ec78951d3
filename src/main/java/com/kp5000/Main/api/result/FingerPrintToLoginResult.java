package com.kp5000.Main.api.result;

/**
 * Profile shown for fingerprint login; loginName holds a device id.
 */
public class FingerPrintToLoginResult extends BaseResult {
	public String headImgUrl; // String 用户头像
	public String phoneNum; // String 用户手机号码
	public String loginName; // 设备id
}
