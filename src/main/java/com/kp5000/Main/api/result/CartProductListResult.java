/*
 * Response carrying the cart items in cars.
 */
package com.kp5000.Main.api.result;

import java.util.List;

public class CartProductListResult extends BaseResult {

	/**
	 * Uses the retrofit package's ProductResult; the nested class of the same name below is a
	 * different type.
	 */
	public List<com.kp5000.Main.retrofit.result.ProductResult> cars;

	/**
	 * Extends BaseResult, so each item carries its own result envelope.
	 */
	public static class ProductResult extends BaseResult {
		public Integer specsId;
		public String proName;
		public String specsDesc;
		public Integer stock;// 库存
		public String unitPrice;// 单价
		public String productImg; // 商品图片
		public Integer saleAmount;// 购买数量
		public Integer stationId;
		public String stationName;
	}
}
