package com.kp5000.Main.api.result;

/**
 * Result of changing a phone number, with the relative's profile and a sync tip.
 */
public class ChangePhoneResult extends BaseResult {
	public String phoneNum;//	String	手机号
	public String nickName	;//String	昵称
	public String sex;//: 	String	性别
	public String headImgUrl	;// String	头像http地址
	public Integer relMbId;//: 	Int	亲友的Id
	public Integer repMbId;
	public String tipMsg;//	String	提示信息：有同名同姓的亲友，需要审核，默认：同步成功）
	
}
