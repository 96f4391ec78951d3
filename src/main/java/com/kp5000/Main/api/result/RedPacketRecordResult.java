package com.kp5000.Main.api.result;

import java.util.List;

/**
 * 查询红包记录接口
 * 
 */
public class RedPacketRecordResult extends BaseResult {

	/**
	 * Red packet summary: amounts are doubles and isTimeOut is an int.
	 */
	public Integer senderId;
	public Integer totalNum;
	public Integer receivedNum;
	public double totalAmout;
	public double receivedAmount;
	public List<RecordInfo> recordList;
	/**
	 * 0-没有过期，1-已过期
	 */
	public int isTimeOut;

	public static class RecordInfo {
		/**
		 * The String "0" means nobody has claimed it yet.
		 */
		public String receiveId;	// String	领取人memberId(该值为0即未领取)
		public String receiverName;	// String	领取人名称
		public String headImgUrl;	// String	领取人头像
		public String receiveTime;	// String	领取时间
		public Integer best;	// Int	是否为手气最佳,1-是，0-不是
		public double unitAmount;	// 领取单个红包铜币值
		/**
		 * Codes here are 1 and 2, unlike the 0/1 used in MemberInfo.
		 */
		public String sex;	// String	性别，1-男，2-女
		public String relativeName;	// String	和当前用户的关系 有则有null即无显示
	}
}
