/*
 * Response with two lists: relative-call icon entries in namesMap and relative entries in
 * relativesList.
 */
package com.kp5000.Main.api.result;

import java.util.List;

public class RelativesResult extends BaseResult {
	/**
	 * 五亲图标信息
	 */
	public List<relativeCall> namesMap;

	/**
	 * 头像集合
	 */
	public List<Relatives> relativesList;
	public static class Relatives {
		public Integer id;
		public String call;
		public String firstName;
		public String lastName;
		public String sex;
		public Integer mbId;
		public String headImgUrl;
		public String death;
		public Integer relationDegree;
		public Integer ownerMemberId;
		public Integer relationId;
		public Integer isRelative;
		public String youngCall;
		public String oldCall;
		public String nickName;
		public String phoneNum;
		public Integer callState;
		public String pinyin;
		public String state;
		/**
		 * Untyped Object that callers can use to attach any value to an entry.
		 */
		public Object  tag;
	}

	public static class relativeCall {
		public String name;
		public String code;
	}
}
