/*
 * Response listing stations, each with its type tier, level, state and parent id.
 */
package com.kp5000.Main.api.result;

import java.util.List;

public class MyStationListResult extends BaseResult {
	public List<MyStation> myStationList;

	public static class MyStation {
		public Integer id;
		public Integer memberId;
		public String name;
		public String intro;
		public String imgPath;
		/**
		 * 服务中心阶梯
		 1-服务中心，2-地区服务中心，3-市级服务中心，4-省级服务中心， 5-业务中心，6-事业部
		 */
		public Integer type;
		/**
		 * isVip, level and state are strings, not booleans or numbers, so comparisons must use
		 * string values.
		 */
		public String isVip;
		public Integer hometownId;
		/**
		 * 等级
		 */
		public String level;
		/**
		 * 手机号码，不在库中存储
		 */
		public String phoneNum;
		public String state;
		public Integer parentId;
	}
}
