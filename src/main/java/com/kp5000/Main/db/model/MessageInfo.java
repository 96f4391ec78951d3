/*
 * Maps one chat message row of kp_message_info. It links a message id and conversation id to the
 * sender, the text content or file path, and send and creation times. Its type and state fields
 * are stored through ENUM-typed columns whose values come from the two nested enums.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

@DBTable("kp_message_info")
public class MessageInfo extends Model {
	private static final long serialVersionUID = 7528994786041521468L;
	public static enum ContentTypeEnum{
		text,
        voice,
        image,
        location,
        redpacket,
        share,
        notice,
        emoji,
	}
	
	public static enum InfoStateEnum{
		finish,//结束（成功或者失败）
		wait,
		fail//失败
	}
	public MessageInfo() {
		super();
	}

	@DBColumn(type = DBColumn.Type.INTEGER, pkey = true,hack=true)
	public Integer id;//唯一id
	@DBColumn(type = DBColumn.Type.STRING)
	public String messageId;//消息id
	@DBColumn(type = DBColumn.Type.STRING)
	public String conversationId;//会话id
	@DBColumn(type = DBColumn.Type.STRING)
	public String filePath;//文件路径
	@DBColumn(type = DBColumn.Type.STRING)
	public String content;//聊天内容
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer ownerId;//发送消息人的ID
	@DBColumn(type = DBColumn.Type.ENUM)
	public ContentTypeEnum type;//消息类型
	/**
	 * sendTime and createTime are boxed Longs, so an unset value is null rather than 0.
	 */
	@DBColumn(type = DBColumn.Type.LONG)
	public Long sendTime;//发送消息时间
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer soundTime;//语音消息时间
	@DBColumn(type = DBColumn.Type.ENUM)
	public InfoStateEnum state;//处理状态
	@DBColumn(type = DBColumn.Type.LONG)
	public Long createTime;//消息产生时间
	/**
	 * Boxed Integer, so besides -1 and 0 it can also be null on an object built in code.
	 */
	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer recallState;	//消息状态 撤销-1, 正常0
	@DBColumn(type = DBColumn.Type.STRING)
	public String recallContent;//撤销的会话内容
}
