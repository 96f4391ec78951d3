/*
 * Notice subtype adding packet, sender, theme, receivers, send type and packet type fields.
 */
package com.kp5000.Main.leancloud;

/**
 * 红包消息通知
 *
 */
public class AVIMRedPacketNotice extends AVIMNotice{
	public Integer packetId;//送红包id。
	public Integer sendMbId;
	public Integer theme;
	public String receives;
	public String sendType;
	public Integer packetType;
}
