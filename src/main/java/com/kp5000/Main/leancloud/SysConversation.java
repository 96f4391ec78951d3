/*
 * Serializable conversation description: member list, name, and a boxed sys flag that may be null.
 */
package com.kp5000.Main.leancloud;

import java.io.Serializable;
import java.util.List;

public class SysConversation implements Serializable {
	private static final long serialVersionUID = -1309999787816461513L;
	public List<String> m;//会话成员
	public String name;//会话名字。
	public Boolean sys;
}
