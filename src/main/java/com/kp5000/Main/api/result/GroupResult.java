/*
 * Response carrying one group in groupInfo and a list of groups in groupInfoList.
 */
package com.kp5000.Main.api.result;

import java.util.List;

public class GroupResult extends BaseResult {

	public GroupInfo groupInfo;
	public List<GroupInfo> groupInfoList;

	/**
	 * GroupInfo is an inner class and needs an enclosing GroupResult. This supplies one without
	 * touching either field.
	 */
	public GroupInfo newGroupInfo() {
		return new GroupInfo();
	}

	public class GroupInfo {
		public Integer groupId;
		public String groupName;
		/**
		 * z1普通的会话,z2 服务端认为是有历史会话(有历史聊天).
		 */
		public String type; 
		public Integer ownerId;
		public List<Integer> mbIdList;
		/**
		 * 1.普通群会话(废弃)
		 * 2.普通群会会话(开放)
		 * 3.普通历史会话
		 * 4.批发商历史会话
		 * 5.活动会话(废弃)
		 * 6.四百打印会话
		 * 7.周边历史会话
		 */
		public Integer msgState;
		public String conversationId;
	}
}
