/*
 * Describes one birthday person in top-level fields, and lists further people in TodatAll, which
 * has the same first five fields but no flag or blessWord.
 */
package com.kp5000.Main.api.result;

import java.io.Serializable;
import java.util.List;

public class TodayBirthdayResult extends BaseResult{
	public String headImgUrl;
	public String name;
	public String age;
	public String sex;
	public String relationName;
	public String flag;
	public String blessWord;
	public List<TodatAll> list;
	
	public static class TodatAll implements Serializable {
		public String headImgUrl;
		public String name;
		public String age;
		public String sex;
		public String relationName;
	}
}
