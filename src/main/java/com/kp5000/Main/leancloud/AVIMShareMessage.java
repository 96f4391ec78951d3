package com.kp5000.Main.leancloud;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

/**
 * 分享消息: a shared card (its AVIMShare fields travel in the attributes) with its title as text.
 */
public class AVIMShareMessage extends AVIMTypedMessage {

	/**
	 * Own message types are positive; the IM's built-in ones are negative.
	 */
	public static final int SHARE_MESSAGE_TYPE = 2;

	public AVIMShareMessage() {
		super(SHARE_MESSAGE_TYPE);
	}
}
