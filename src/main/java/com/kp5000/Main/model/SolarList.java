/*
 * Serializable entry of a type code, its name and a remark.
 */
package com.kp5000.Main.model;

import java.io.Serializable;

public class SolarList implements Serializable{

    public String type;

	public String typeName;

	public String remark;

}
