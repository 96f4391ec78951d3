package com.kp5000.Main.leancloud;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

/**
 * 表情消息: a sticker (its JSON list travels in the "emoji" attribute) with its name as text.
 */
public class AVIMEmojMessage extends AVIMTypedMessage {

	/**
	 * Own message types are positive; the IM's built-in ones are negative.
	 */
	public static final int EMOJ_MESSAGE_TYPE = 3;

	public AVIMEmojMessage() {
		super(EMOJ_MESSAGE_TYPE);
	}
}
