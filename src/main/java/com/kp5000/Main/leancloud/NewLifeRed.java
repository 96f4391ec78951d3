/*
 * Serializable holder of a member id, lifeDpId and a head image URL.
 */
package com.kp5000.Main.leancloud;

import java.io.Serializable;

public class NewLifeRed implements Serializable {

	private static final long serialVersionUID = 8352371079716821329L;

	public Integer mbId;
	public Integer lifeDpId;
	public String headUrl;

}
