/*
 * Response exposing a list of RelativeHasIgnoredItem entries through a getter and setter. getList
 * returns the stored list reference itself.
 */
package com.kp5000.Main.api.result;

import com.kp5000.Main.model.relative.RelativeHasIgnoredItem;

import java.util.List;

public class RelativeHasIgnored extends BaseResult {
	private List<RelativeHasIgnoredItem> list;

	public List<RelativeHasIgnoredItem> getList() {
		return list;
	}

	public void setList(List<RelativeHasIgnoredItem> list) {
		this.list = list;
	}
}
