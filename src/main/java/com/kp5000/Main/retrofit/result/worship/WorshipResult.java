/*
 * Response with one text field whose name begins with a capital, so any name-based mapping must
 * match WorshipWord exactly.
 */
package com.kp5000.Main.retrofit.result.worship;

import com.kp5000.Main.api.result.BaseResult;

public class WorshipResult extends BaseResult {

	private static final long serialVersionUID = 325337137465429325L;
	public String WorshipWord;
}
