/*
 * Response carrying share data: a link, the link's name, a title and the share description text.
 */
package com.kp5000.Main.retrofit.result.worship;

import com.kp5000.Main.api.result.BaseResult;

public class WorshipInviteResult extends BaseResult {
	
	/**
	 * 邀请链接
	 */
	public String shareUrl;
	/**
	 * 邀请链接名称
	 */
	public String shareUrlName;

	
	/**
	 * 标题
	 */
	public String title;
	
	/**
	 * 分享描述
	 */
	public String worshipWord;

}
