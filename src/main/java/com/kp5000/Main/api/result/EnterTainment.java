/*
 * Response with a list of entries, each with an id, a name, an image url and an order value.
 */
package com.kp5000.Main.api.result;

import java.util.List;

public class EnterTainment extends BaseResult {

	private List<EnterTainmentInfo> list;

	/**
	 * EnterTainmentInfo is an inner class, so it needs this enclosing instance. The new entry is
	 * not added to list.
	 */
	public EnterTainmentInfo newMemberInfo() {
		return new EnterTainmentInfo();
	}

	public List<EnterTainmentInfo> getList() {
		return list;
	}

	public void setList(List<EnterTainmentInfo> list) {
		this.list = list;
	}

	public class EnterTainmentInfo {
		public Integer id; // 娱乐圈id
		public String name; // 名称
		public String url; // 图片的url
		public String orderNo; //排序值
	}
}
