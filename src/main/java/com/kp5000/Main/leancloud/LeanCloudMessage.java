/*
 * Serializable message envelope: sender, conversation, recipients, a JSON text body and a
 * transient flag; the nested Message holds text, attributes and type.
 */
package com.kp5000.Main.leancloud;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LeanCloudMessage implements Serializable{

	private static final long serialVersionUID = 5325362236942082148L;

	public String from_peer;
	public String conv_id;
	public List<String> to_peers;
	public String message;//JSON字符

	/**
	 * "transient" is a Java keyword, so fastjson maps this field to that JSON key.
	 */
	@JSONField(name = "transient")
	public Boolean transients= false;

	public static class Message implements Serializable{

		private static final long serialVersionUID = 7749879645711363301L;

		public String _lctext;//消息
		public Map<String, Object> _lcattrs;//消息的附属属性。
		public Integer _lctype;//消息类型
	}
}
