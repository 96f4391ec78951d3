/*
 * Report option whose primitive fields default to 0 and false.
 */
package com.kp5000.Main.api.result;

public class WhistResult {
	public int reportId;
	public int sort;
	public String reportName;
	public boolean isCheck;
}
