/*
 * Server result holding kpTaskModel entries; getList returns the list as stored, which may be
 * null.
 */
package com.kp5000.Main.activity.kpTask.model;

import com.kp5000.Main.api.result.BaseResult;
import java.util.ArrayList;

/**
 * The coupon tasks.
 */
public class kpTaskList extends BaseResult {

	private static final long serialVersionUID = -6640298233451262371L;

	private ArrayList<kpTaskModel> list;

	public ArrayList<kpTaskModel> getList() {
		return list;
	}
}
