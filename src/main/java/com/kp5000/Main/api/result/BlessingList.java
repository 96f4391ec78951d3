/*
 * Response with a list of Blessing entries, each holding one content string.
 */
package com.kp5000.Main.api.result;

import java.io.Serializable;
import java.util.List;

public class BlessingList extends BaseResult {

	public List<Blessing> list;

	public static class Blessing implements Serializable {
		public String content;
	}
}
