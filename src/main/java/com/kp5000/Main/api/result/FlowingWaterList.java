/*
 * Response with a list of transaction records for a member.
 */
package com.kp5000.Main.api.result;

import java.io.Serializable;
import java.util.List;

public class FlowingWaterList extends BaseResult {
	
	public List<FlowingWater> list;
	public static class FlowingWater implements Serializable {
		public int id;
		public int memberId; //用户id
		public String tradeTime; //交易时间
		public String tradeNo;  //交易成功，返回该交易的ID
		public int type; //账户余额交易的类型，
		public String typeName; //铜币说明
		public String remark;
		/**
		 * typeAmt, amt and balance are strings, so amounts arrive as text and must be parsed
		 * before any arithmetic.
		 */
		public String typeAmt; //交易余额类型 0-铜币， 1-5%， 2-50%
		public String amt; //交易余额
		public String balance; //结余余额
	}
}
