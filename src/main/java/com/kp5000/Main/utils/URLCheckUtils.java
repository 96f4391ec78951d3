package com.kp5000.Main.utils;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Finds the web addresses in a text.
 */
public class URLCheckUtils {

	/** One address and where it stands in the text. */
	public static class URLItem {
		public String url;
		public int start;
		public int end;
	}

	public static List<URLItem> findUrls(String text) {
		List<URLItem> list = new ArrayList<URLItem>();
		Matcher matcher = Patterns.WEB_URL.matcher(text);
		while (matcher.find()) {
			URLItem item = new URLItem();
			item.url = matcher.group();
			item.start = matcher.start();
			item.end = matcher.end();
			list.add(item);
		}
		return list;
	}
}
