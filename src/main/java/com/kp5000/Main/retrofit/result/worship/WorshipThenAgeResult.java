/*
 * Response listing eras, where each ThenAge pairs a String id with its display name.
 */
package com.kp5000.Main.retrofit.result.worship;

import com.kp5000.Main.api.result.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class WorshipThenAgeResult extends BaseResult {

	private static final long serialVersionUID = 2487572428218483251L;
	/**
	 * 所在时代
	 */
	public ArrayList<ThenAge> list;

	/**
	 * Here thenAgeId is a String, but WorshipDeathIdResult holds it as an Integer, so matching the
	 * two needs a conversion.
	 */
	public static class ThenAge implements Serializable{
		/**
		 * 所在时代ID
		 */
		public String thenAgeId;
		/**
		 * 名称
		 */
		public String thenAge;
	}
}
