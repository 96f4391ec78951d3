/*
 * Carries one chat message's display and state values as public serializable fields, with no table
 * mapping.
 */
package com.kp5000.Main.db.model;

import java.io.Serializable;
import java.util.Date;

public class ChatMsgEntity implements Serializable {

	private static final long serialVersionUID = -2238390875799256353L;
	public String date;
	public String name;
	public String text;
	public String headImgURL;
	
	public Date sendTime;
	
	public String messageId;
	/**
	 * Starts as true until a caller sets it.
	 */
	public boolean comMeg = true;
	public String state;

	public String soundTime;
	public String filePath;
	
	public MessageInfo.ContentTypeEnum type;
	
	public Integer memberId;
	
	public Integer id;
	
	public String nickName;
	
	/**
	 * Starts at 0 rather than null, as recallState below does, so unboxing either value on a fresh
	 * message does not throw.
	 */
	public Long messageTime = 0L;
	
	public Integer recallState = 0;
	
	public String recallContent;
}
