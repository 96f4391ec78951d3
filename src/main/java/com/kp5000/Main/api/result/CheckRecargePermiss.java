package com.kp5000.Main.api.result;

/**
 * Whether the member may recharge the number (flag 1) and the message to show otherwise.
 */
public class CheckRecargePermiss extends BaseResult {

	private static final long serialVersionUID = 5562917040412877041L;

	private int flag;
	private String message;

	public int getFlag() {
		return flag;
	}

	public String getMessage() {
		return message;
	}
}
