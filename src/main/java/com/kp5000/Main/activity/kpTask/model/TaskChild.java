/*
 * Serializable holder of a name and a phone number with plain accessors; toString prints both
 * fields, and unset ones appear as null.
 */
package com.kp5000.Main.activity.kpTask.model;

import java.io.Serializable;

/**
 * One relative who finished a task: name and phone number.
 */
public class TaskChild implements Serializable {

	private String name;
	private String phoneNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	@Override
	public String toString() {
		return "TaskChild{name='" + name + "', phoneNum='" + phoneNum + "'}";
	}
}
