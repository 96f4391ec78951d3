/*
 * Response listing relatives, where each Death entry holds ids, a name, a relation name, an avatar
 * URL, an era id and a flag for showing the era.
 */
package com.kp5000.Main.retrofit.result.worship;

import com.kp5000.Main.api.result.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class WorshipDeathListResult extends BaseResult {

	private static final long serialVersionUID = -8490008058247526598L;
	public ArrayList<Death> list;

	public static class Death implements Serializable{

		/**
		 * 已故亲友ID
		 */
		public String deathId;
		/**
		 * 血亲关系ID
		 */
		public String relationId;
		public String name;
		/**
		 * Every id in Death is a String, whereas WorshipDeathIdResult uses Integer under the same
		 * names, so moving values between them needs parsing.
		 */
		public String thenAgeId;

		/**
		 * 关系名
		 */
		public String relationName;
		/**
		 * 亲友头像
		 */
		public String headImgUrl;

		public String showThenAgeFlag;
	}
}
