package com.kp5000.Main.api.result;

/**
 * Returned when a conversation is created; objectId is the service center id.
 */
public class ConversationResult extends BaseResult{
	// 创建成功会返回会话id conversationId
	public String conversationId;
	/**
	 * 会话类型 userVM(在线会话) 
	 * userCCC(离线会话) 
	 * orderCCC(离线下单会话)
	 */
	public String type;
	/**
	 * 服务中心id(stationId)
	 */
	public Integer objectId;
}
