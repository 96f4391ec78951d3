/*
 * Adds invitee id and inviter and invitee names to the inherited notice type.
 */
package com.kp5000.Main.leancloud;

/**
 * 群通知消息，包括被邀请进群和邀人进群
 *
 */
public class AVIMGroupNotice extends AVIMNotice {
	public Integer inviteeId;//被邀请者的id。
	public String inviterName;//邀请人名字。
	public String inviteeName;//被邀请人的名字。
}
