/*
 * Wraps a list of TicketInfoResult records in a BaseResult.
 */
package com.kp5000.Main.api.result;

import java.util.List;

public class TicketResult extends BaseResult{
	
	public List<TicketInfoResult> list;
}
