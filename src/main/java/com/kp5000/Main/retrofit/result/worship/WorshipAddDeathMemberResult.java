/*
 * Response returning an added relative's relation id and name, seniority, name, deathId and era
 * id.
 */
package com.kp5000.Main.retrofit.result.worship;

import com.kp5000.Main.api.result.BaseResult;

public class WorshipAddDeathMemberResult extends BaseResult {

	private static final long serialVersionUID = 4867109656018783907L;

	/**
	 * 血亲关系
	 */
	public String relationId;
	
	public String relationName;
	
	/**
	 * 辈分
	 */
	public String seniority;
	
	/**
	 * 姓名
	 */
	public String name;

	/**
	 * 已故亲友Id
	 */
	public String deathId;

	/**
	 * An Integer, while deathId here is a String; WorshipDeathIdResult instead holds deathId as an
	 * Integer.
	 */
	public Integer thenAgeId;
}
