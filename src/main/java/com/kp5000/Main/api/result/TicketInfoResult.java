/*
 * Serializable record of one ticket that keeps every value as a String, including the amount, the
 * times and the used flag.
 */
package com.kp5000.Main.api.result;

import java.io.Serializable;

public class TicketInfoResult implements Serializable{
	private static final long serialVersionUID = -3028229037070391380L;
	public String id;
	public String memberId;
	public String amount;
	public String cardNum;
	public String type;
	public String timeCreate;
	public String timeOverdue;
	public String timeUsed;
	public String flagUsed;
	public String state;
	public String typeValid;
}
