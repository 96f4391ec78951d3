/*
 * Serializable record of a conversation's id and its creation time, both as strings.
 */
package com.kp5000.Main.leancloud;

import java.io.Serializable;

public class SysConvCreated implements Serializable {
	private static final long serialVersionUID = 6449652662255964697L;
	
	public String objectId;//会话id。
	public String createdAt;//时间。
}
