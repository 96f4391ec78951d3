/*
 * Server result holding kpTaskModel entries; getList returns the stored list, which is null when
 * the response omits it.
 */
package com.kp5000.Main.activity.kpTask.model;

import com.kp5000.Main.api.result.BaseResult;
import java.util.ArrayList;

/**
 * The second-level items of a coupon task.
 */
public class KpTaskItemsResult extends BaseResult {

	private static final long serialVersionUID = 8123917301650874403L;

	private ArrayList<kpTaskModel> list;

	public ArrayList<kpTaskModel> getList() {
		return list;
	}
}
