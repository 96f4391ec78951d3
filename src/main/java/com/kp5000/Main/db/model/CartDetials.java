/*
 * Holds cart-line values as public fields, with no table annotation, base class or methods.
 */
package com.kp5000.Main.db.model;

public class CartDetials {

	public Integer loginId;

	public Integer proId;
	public Integer specId;
	public String proName;
	public double unitPrice;
	
	public String stationName;

	public Integer num;
	
	public Integer id;
	
	public Integer stock;
}
