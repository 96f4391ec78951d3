/*
 * Maps one row of kp_order, holding an order number, creation time, amount and prepay id. The
 * amount and time are strings, so any arithmetic or ordering on them needs parsing first.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

@DBTable("kp_order")
public class Order extends Model {
	private static final long serialVersionUID = 7528994786041521468L;

	public Order() {
		super();
	}

	@DBColumn(type = DBColumn.Type.INTEGER, pkey = true)
	public Integer id;
	@DBColumn(type = DBColumn.Type.STRING)
	public String orderNo;//订单号
	@DBColumn(type = DBColumn.Type.STRING)
	public String gmtTime;//创建时间
	@DBColumn(type = DBColumn.Type.STRING)
	public String amount;//金额
	@DBColumn(type = DBColumn.Type.STRING)
	public String prepayId;//预支付订单
}
