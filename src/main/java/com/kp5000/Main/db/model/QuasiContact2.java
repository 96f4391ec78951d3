/*
 * Unmapped holder whose field names match QuasiContact's plain spellings bandMenberId and
 * relativesName.
 */
package com.kp5000.Main.db.model;

/**
 * 家族人关系
 * */
public class QuasiContact2 {
	public String member;
	public Integer relationDegree;
	public Integer relationId;
	public Integer bandMenberId;
	public String relativesName;
	public String nickName;
	public String state;
}
