/*
 * Carries a list of stations in which each entry holds a station and its shop side by side, with
 * shop-prefixed fields and separate station and shop member ids.
 */
package com.kp5000.Main.api.result;

import java.util.List;

public class StationListResult extends BaseResult{
	
	public List<Station> stationList;
	public static class Station {
		public Integer hometownId;
		public Integer stationMemberId;
		public Integer shopMemberId;
		public Integer id;
		public Integer shopId;
		public Integer type;
		public String isVip;
		public String name;
		public String shopName;
		public String phoneNum;
		public String shopPhone;
		public String level;
		public String intro;
		public String shopIntro;
		public String state;
		public String imgPath;
		public String shopImgPath;
	}
}
