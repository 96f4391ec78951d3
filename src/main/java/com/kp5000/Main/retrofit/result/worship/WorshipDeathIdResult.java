/*
 * Response returning a deathId and an era id, both boxed Integers that stay null when unset.
 */
package com.kp5000.Main.retrofit.result.worship;

import com.kp5000.Main.api.result.BaseResult;

public class WorshipDeathIdResult extends BaseResult {

	/**
	 * 已故亲友ID
	 */
	public Integer deathId;

	/**
	 * 所在时代ID
	 */
	public Integer thenAgeId;
}
