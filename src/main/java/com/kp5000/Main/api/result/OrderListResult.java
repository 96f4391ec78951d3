/*
 * Order describes an order as returned by the server, NewOrder is the payload for placing one, and
 * both use OrderProducts for line items. Order keeps ids, address ids and seller fields as
 * strings, while NewOrder uses Integers, so values need converting between them.
 */
package com.kp5000.Main.api.result;

import java.util.List;

public class OrderListResult extends BaseResult {

	public List<Order> orderList;

	public static class Order {
		public Integer id;
		public String orderNo;
		/**
		 * Integer state code, unlike the string codes used elsewhere in these results.
		 */
		public Integer state;
		public String gmtDate;
		public String msg;
		public String payDate;
		public String cacelReason;
		public String deliveryType;
		public Integer payType;// 支付方式：1-铜币支付
		public Integer deliveryId;
		public List<OrderProducts> products;
		/**
		 * 卖家类型
		 */
		public String sellerType;
		/**
		 * 卖家id
		 */
		public String sellerId;

		/**
		 * 地址相关
		 */
		public String provinceName;
		public String cityName;
		public String regionName;
		public String townName;
		public String detailAddress;
		public String provinceId;
		public String cityId;
		public String regionId;
		public String townId;
		public String phoneNum;
		public String contactName; // 收获人
		public String zipCode;
		/**
		 * 每件商品的图片字段，其实只用到一个图片
		 */
		public String productImg;
	}

	public static class NewOrder {
		public Integer deliveryType;
		public Integer payType;// 支付方式：1-铜币支付
		public Integer deliveryId;
		/**
		 * 多个商品 1~N（商品id）
		 */
		public List<OrderProducts> products;
		/**
		 * 卖家类型, StationCart 存储选中商品的卖家类型。他们都是同一个卖家。票据多选不处理。
		 * 1-服务中心, userCCC-大厂商,orderCCC-,供应商
		 * wholesaler-批发商
		 */
		public Integer sellerType;
		/**
		 * 服务中心的id
		 */
		public Integer sellerId;

		/**
		 * Id of the buyer, separate from sellerId, which names the station.
		 */
		public Integer memberId; // 购买者id
	}

	/**
	 * One line item shared by Order and NewOrder. unitPrice is text and num an Integer, so a line
	 * total needs unitPrice parsed first: "2.50" times 4 gives 10.00.
	 */
	public static class OrderProducts {
		public Integer id; // 订单商品表id
		public Integer productId; // hj_product表id
		public Integer specsId;
		public String unitPrice;
		public Integer num;
		public String specsDesc; // 规格信息
	}
}
