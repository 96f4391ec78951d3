/*
 * Response listing products, each with images and specs held in nested serializable types.
 */
package com.kp5000.Main.api.result;

import java.io.Serializable;
import java.util.List;

public class ProductListResult extends BaseResult {
	public List<Product> list;

	/**
	 * Price and stock sit in specs, one per variant, not on the product itself.
	 */
	public static class Product implements Serializable {
		public String intro;
		public String name;
		public String top;
		public Integer baseId;
		public String gmtDate;
		public List<ProductImage> img;
		public List<Specs> specs;
	}

	public static class Specs implements Serializable {
		public Integer id;
		public Integer specsId;
		/**
		 * Primitive double, so an unset price is 0.0, unlike the String unitPrice in the order and
		 * cart types.
		 */
		public double unitPrice;
		public String specsDesc;
		public Integer state;// 商品规格状态：0-未上架，1-已上架
		public Integer stock;
		public Integer saleAmount;
	}

	public static class ProductImage implements Serializable {
		public Integer id;
		public Integer imgId;
		public String imgPath;
		public String imgRelativPath;
		public String isMain; // 0-否 1-是
		public Integer state;
	}
}
