/*
 * A plain serializable record of five public fields, with no methods and no table mapping.
 */
package com.kp5000.Main.db.model;

import java.io.Serializable;

public class SupplyDemand implements Serializable {

	private static final long serialVersionUID = -3511123932483003902L;

	public Integer id;

	public String phoneNum;

	public String memo;

	public String imgUrl;

	public Integer mbId;
}
