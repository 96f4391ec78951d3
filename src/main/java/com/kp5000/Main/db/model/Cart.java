/*
 * Maps a cart line to the kp_cart table. Only the fields marked with @DBColumn are columns; the
 * product name, price, image, spec, station and stock fields carry no annotation and hold extra
 * values alongside them.
 */
package com.kp5000.Main.db.model;

import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

import java.io.Serializable;

@DBTable("kp_cart")
public class Cart extends Model implements Serializable {

	private static final long serialVersionUID = 7528994786041521468L;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer loginId;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer proId;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer specId;

	public String proName;

	public double unitPrice;

	public String productImg;
	public String specDesc;

	public String stationName;
	public Integer stationId;

	@DBColumn(type = DBColumn.Type.INTEGER)
	public Integer num;

	/**
	 * Primary key of the cart row.
	 */
	@DBColumn(type = DBColumn.Type.INTEGER, pkey = true)
	public Integer id;

	public Integer stock;
}
