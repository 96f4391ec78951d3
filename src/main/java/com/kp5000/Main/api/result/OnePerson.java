/*
 * Response holding a list of entries, each pairing a member id, a record id and a phone number.
 */
package com.kp5000.Main.api.result;

import java.util.List;

public class OnePerson extends BaseResult {

	private List<OnePersonList> list;

	/**
	 * OnePersonList is an inner class and needs this instance. The new entry is not added to list.
	 */
	public OnePersonList newOnePersonList() {
		return new OnePersonList();
	}

	public List<OnePersonList> getList() {
		return list;
	}

	public void setList(List<OnePersonList> list) {
		this.list = list;
	}

	public class OnePersonList {
		public Integer memberId;
		public Integer id;
		public String phoneNum;
	}
}
