/*
 * Response listing entries that each hold a single text field, worshipDtl.
 */
package com.kp5000.Main.retrofit.result.worship;

import com.kp5000.Main.api.result.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class WorshipListResult extends BaseResult {

	/**
	 * The same number as WorshipGoodsResult's serialVersionUID, which is harmless because Java
	 * checks the value per class.
	 */
	private static final long serialVersionUID = -2026754533269410858L;

	public ArrayList<Worship> list;

	public static class Worship implements Serializable{

		private static final long serialVersionUID = 5881466135648515695L;

		public String worshipDtl;
	}
}
