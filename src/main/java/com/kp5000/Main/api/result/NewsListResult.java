/*
 * Response listing news items. Id types differ: stationId is an Integer, while memberId is a
 * String.
 */
package com.kp5000.Main.api.result;

import java.io.Serializable;
import java.util.List;

public class NewsListResult extends BaseResult {
	public List<News> list;

	public static class News implements Serializable {
		public Integer id;
		public String title;
		public String content;
		public String imgPath;
		public String isTop;
		public String gmtDate;
		public String memberId;
		public Integer stationId;
	}
}
