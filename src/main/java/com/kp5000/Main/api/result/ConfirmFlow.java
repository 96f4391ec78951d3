package com.kp5000.Main.api.result;

import java.util.ArrayList;
import java.util.Map;

/**
 * type is an Integer, although the note beside it names text values.
 */
public class ConfirmFlow extends BaseResult {
	public Integer type;// Int batch 表示是接口批处理 promotion 表示从推送点击进入的单条处理
	public Integer mbId;
	/**
	 * Maps an Integer key to a list of ids.
	 */
	public Map<Integer, ArrayList<Integer>> list;// [id,..]
}
