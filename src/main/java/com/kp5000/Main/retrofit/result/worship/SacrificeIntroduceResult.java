/*
 * Response describing one relative: identity, avatar, intro text, the bound member, the last edit,
 * and the names and URLs of the chosen background music and image.
 */
package com.kp5000.Main.retrofit.result.worship;

import com.kp5000.Main.api.result.BaseResult;

public class SacrificeIntroduceResult extends BaseResult {
	/**
	 * A fixed serialVersionUID lets Java serialization accept instances across builds as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = -7453542383690522679L;
	/**
	 * 亲友ID
	 */

	public String relativeId;
	public String relativeName;
	/**
	 * 亲友头像URL
	 */
	public String headImgUrl;
	/**
	 * 亲友简介
	 */
	public String introduce;
    public Integer bandMbId;
	/** The bound member's name. */
	public String bandMbName;
	/**
	 * The edit date stays a raw string, so its format is whatever the response supplied.
	 */
	public String editDate;
	public String editMbName;
	/**
	 * 背景音乐
	 */
	/** 音乐名称**/
	public String bgMusicName;
	/** 音乐URL**/
	public String bgMusicUrl;
	/**
	 * 背景图
	 */
	/** 图片名称**/
	public String bgImgName;
	/** 图片URL**/
	public String bgImgUrl;

}
