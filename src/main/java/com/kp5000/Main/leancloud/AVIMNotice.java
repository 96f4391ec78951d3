package com.kp5000.Main.leancloud;

/**
 * 通知消息
 *
 */
public class AVIMNotice {
	/**
	 * Values for noticeType, which tell the subclass the notice belongs to.
	 */
	public static final int GROUP =1;//群聊相关
	public static final int RED_PACKE=2;//红包
	public Integer noticeType;//消息分类。
}
