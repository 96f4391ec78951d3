/*
 * Response listing purchase requests in buysList.
 */
package com.kp5000.Main.api.result;

import java.util.List;

public class BuysListResult extends BaseResult {

	public List<Buys> buysList;

	/**
	 * Non-static inner class, so each Buys instance needs an enclosing BuysListResult. Its state
	 * is a string code, not a number.
	 */
	public class Buys {
		public String imgUrl;
		public Integer seId;
		public Integer price;
		public String unit;
		/**
		 * 0 - 待处理。1 - 已联系。2- 已完结。3- 已删除
		 */
		public String state;
		public String memo;
		public String time;
		public String prividerName;
		public String htAddress;
		public String name;
		public String phoneNum;
		public Integer nums;
		public Integer mbId;

	}

}
