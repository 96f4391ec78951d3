/*
 * Response exposing a list of RelativeBlacklistItem entries through a getter and setter. The list
 * is null until something sets it.
 */
package com.kp5000.Main.api.result;

import com.kp5000.Main.model.relative.RelativeBlacklistItem;

import java.util.List;

public class RelativeBlacklistResult extends BaseResult {
	private List<RelativeBlacklistItem> list;
	
	

	public List<RelativeBlacklistItem> getList() {
		return list;
	}


	public void setList(List<RelativeBlacklistItem> list) {
		this.list = list;
	}


	
}
