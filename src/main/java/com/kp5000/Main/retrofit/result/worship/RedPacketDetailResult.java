/*
 * Response that extends BaseResult with a list of relatives, where each relative holds its own
 * nested list of send records. Both nested classes implement Serializable, so whole parsed entries
 * can go through Java serialization.
 */
package com.kp5000.Main.retrofit.result.worship;

import com.kp5000.Main.api.result.BaseResult;

import java.io.Serializable;
import java.util.List;

public class RedPacketDetailResult extends BaseResult {
	public List<BirthdayRelative> list;

	public static class BirthdayRelative implements Serializable{
		public List<SendRedRelative> sendRedList;
		public String relativeName;
		public String relativeId;
		public Integer bandMbId;
		public String sex;
		public String headImgUrl;
		/**
		 * Held as a String rather than a boolean, so its values are text and it is null when
		 * absent.
		 */
		public String sendFlag;
		public String nickName;
	}

	public static class SendRedRelative implements Serializable{
		public String sendMbName;
		public String sendTime;
		public String sendRecord;
		public String headImgUrl;
		public String sex;
		public String relativeName;
	}
}
