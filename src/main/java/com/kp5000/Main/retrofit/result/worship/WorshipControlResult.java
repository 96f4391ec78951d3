/*
 * Response with two string flags, one named for showing and one for prompting; their values are
 * not defined here.
 */
package com.kp5000.Main.retrofit.result.worship;

import com.kp5000.Main.api.result.BaseResult;

public class WorshipControlResult extends BaseResult {

	private static final long serialVersionUID = -7166658065298800061L;
	/**
	 * 标志
	 */
	public String isShowFlag;
	/**
	 * 提示
	 */
	public String promptFlag;
}
