/*
 * Wraps the app's private SharedPreferences file "KAOPU" behind a process-wide singleton with
 * typed getters and setters. Every setter writes synchronously with commit. On top of that, it
 * keeps a set of integer ids as a fastjson array string under "isFingPaySetting". The add, remove
 * and contains helpers each parse that string, change or test the list, and write it back.
 */
package com.kp5000.Main.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

public class SharedPrefUtil {
	private static SharedPrefUtil instance;
	private static SharedPreferences prefs;
	
	private SharedPrefUtil(Context context){
		prefs = context.getSharedPreferences("KAOPU", Context.MODE_PRIVATE);
	}
	
	/**
	 * The check is on prefs, not instance, so only the first call builds the object; later calls
	 * return it whatever context they pass.
	 */
	public static SharedPrefUtil getInstance(Context context){
		if(prefs == null){
			instance = new SharedPrefUtil(context);
		}
		return instance;
	}
	
	public String getString(String key,String defValue){
		return prefs.getString(key, defValue);
	}
	
	public String getString(String key){
		return prefs.getString(key, "");
	}
	
	public boolean getBoolean(String key){
		return prefs.getBoolean(key, false);
	}
	
	public boolean getBoolean(String key,boolean defValue){
		return prefs.getBoolean(key, defValue);
	}
	
	public int getInt(String key,int defValue){
		return prefs.getInt(key, defValue);
	}
	
	/**
	 * commit writes to disk on the calling thread before returning, so the put methods block their
	 * caller.
	 */
	public void putInt(String key,int value){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(key,value);
		edit.commit();
	}
	
	public void putString(String key,String value){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	public void putBoolean(String key,boolean b){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(key, b);
		edit.commit();
	}
	public void putLong(String key,long b){
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong(key, b);
		edit.commit();
	}
	public long getLong(String key,long defValue){
		return prefs.getLong(key, defValue);
	}


	/**
	 * Adds id to the stored array without duplicates, and a null id is ignored. For example, ""
	 * with 5 becomes "[5]", "[3]" with 5 becomes "[3,5]", and "[3,5]" with 3 stays the same.
	 */
	public void addFingerPayId(Context context, Integer id) {
		if (id != null) {
			String str = getInstance(context).getString(
					"isFingPaySetting", "");
			ArrayList<Integer> mList = null;
			if (TextUtils.isEmpty(str)) {
				mList = new ArrayList<Integer>();
				mList.add(id);
			} else {
				mList = (ArrayList<Integer>) JSON.parseArray(str, Integer.class);
				if (mList != null && !mList.contains(id)) {
					mList.add(id);
				}
			}
			if (mList != null) {
				str = JSON.toJSONString(mList);
			}
			if (!TextUtils.isEmpty(str)) {
				getInstance(context).putString(
						"isFingPaySetting", str);
			}

		}
	}

	/**
	 * Because id is an Integer, List.remove(Object) is chosen, so the value is removed rather than
	 * an index. For example, "[3,5]" without 5 becomes "[3]", and removing the last id stores
	 * "[]". Nothing is written when no array was stored.
	 */
	public void removeFingerPayId(Context context, Integer id) {
		if (id != null) {
			String str = getInstance(context).getString(
					"isFingPaySetting", "");
			ArrayList<Integer> mlist = null;

			if (!TextUtils.isEmpty(str)) {
				mlist = (ArrayList<Integer>) JSON.parseArray(str,
						Integer.class);
				if (mlist != null) {
					mlist.remove(id);
				}
				str = JSON.toJSONString(mlist);
				if (!TextUtils.isEmpty(str)) {
					getInstance(context).putString(
							"isFingPaySetting", str);
				}
			}
		}
	}
	//查看该id是否存在
	public boolean containsFingerPayId(Context context, Integer id) {
		// True only when a non-empty array is stored and its parsed list contains id; an empty or
		// missing value gives false.
		String str = getInstance(context).getString(
				"isFingPaySetting", "");
		ArrayList<Integer> mList = null;

		if (!TextUtils.isEmpty(str)) {
			mList = (ArrayList<Integer>) JSON.parseArray(str,
					Integer.class);
			if (mList != null && mList.contains(id)) {
				return true;
			} else
				return false;
		}
		return false;
	}
}
