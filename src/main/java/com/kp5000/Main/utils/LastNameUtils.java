/*
 * Converts a surname to pinyin. A fixed table of surnames with their own readings is checked
 * first, and any other input goes to the general converter. One table is built per instance in the
 * constructor.
 */
package com.kp5000.Main.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class LastNameUtils {

	/**
	 * 手动指定拼音的姓氏，获取拼音时优先于PingYinUtils的解析结果
	 */
	private HashMap<String,String> pinyinMap; 
	
	public LastNameUtils() {	
		pinyinMap = new HashMap<String,String>(); 
		initPinyinMap();
	}
	 
	private void initPinyinMap() {
		pinyinMap.put("曾", "zeng");
		pinyinMap.put("单", "shan");
		pinyinMap.put("盖", "ge");
		pinyinMap.put("郇", "huan"); 
		pinyinMap.put("解", "xie");
		pinyinMap.put("仇", "qiu");
		pinyinMap.put("查", "zha");
		pinyinMap.put("区", "ou");
		pinyinMap.put("乐", "yue");
		pinyinMap.put("逄", "pang");
		pinyinMap.put("种", "chong");
		pinyinMap.put("缪", "miao");
		pinyinMap.put("朴", "piao");
		pinyinMap.put("便", "pian");
		pinyinMap.put("折", "she");
		pinyinMap.put("参", "shen");
		pinyinMap.put("牟", "mou"); 
		pinyinMap.put("不", "fou");  
		pinyinMap.put("员", "yun");   
		pinyinMap.put("繁", "po");
		pinyinMap.put("谌", "shen");
		pinyinMap.put("瞿", "qiu");
		pinyinMap.put("藏", "zang");
		pinyinMap.put("尉", "yu");
		pinyinMap.put("薄", "bo");
	}
	
	public String getPinyin(String chinese) {
		String pinyin = "";
		// Null or empty input returns an empty string. Table lookup matches the whole input, so
		// only an exact single-surname key uses the table.
		if(!TextUtils.isEmpty(chinese)) {
			if(pinyinMap.containsKey(chinese)) {
				pinyin = pinyinMap.get(chinese);					
			} else {
				pinyin = PingYinUtils.toPinyin(chinese);
			}
		}
		return pinyin;
	}
	 
}
