/*
 * Shared envelope for server responses: result code, message, server time, a success flag and a
 * count. isTokenError and isRequestSuccess classify rstCode, so they only give meaningful answers
 * after the code has been filled in.
 */
package com.kp5000.Main.api.result;

import java.io.Serializable;

public class BaseResult implements Serializable {

	private static final long serialVersionUID = -3028229037070391389L;
	private Integer rstCode;
	private String rstMsg;
	private Long serverTime;
	/**
	 * Starts as false, so a response that never sets it reads as unsuccessful rather than null.
	 */
	private Boolean success = false;
	private Integer count;

	public Integer getRstCode() {
		return rstCode;
	}

	public void setRstCode(Integer rstCode) {
		this.rstCode = rstCode;
	}

	public String getRstMsg() {
		return rstMsg;
	}

	public void setRstMsg(String rstMsg) {
		this.rstMsg = rstMsg;
	}

	public Boolean isSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	/**
	 * Code 103 means a token error. As a side effect this overwrites rstMsg with a fixed re-login
	 * prompt, so calling it before showing rstMsg replaces the server's own message.
	 */
	public boolean isTokenError() {
		boolean isTokenError = false;

		if (getRstCode() != null && getRstCode() == 103) {
			this.setRstMsg("登录超时或已经在其他设备登录，请重新登录");
			isTokenError = true;
		}

		return isTokenError;
	}

	/**
	 * A null code gives false. Otherwise the result is true only when the code is in the listed
	 * set. For example, 100 and 500 give true, while 103 gives false.
	 */
	public boolean isRequestSuccess() {
		return getRstCode() == null ? false : (getRstCode() == 100)
				|| (getRstCode() == 203) || (getRstCode() == 138)
				|| (getRstCode() == 139) || (getRstCode() == 115)
				|| (getRstCode() == 149) || (getRstCode() == 200)
				|| (getRstCode() == 160) || (getRstCode() == 161)
				|| (getRstCode() == 204) || (getRstCode() == 405)
				|| (getRstCode() == 406) || (getRstCode() == 500)
				|| (getRstCode() == 156) || (getRstCode() == 301)
				|| (getRstCode() == 302) || (getRstCode() == 303);
	}

	public Long getServerTime() {
		return serverTime;
	}

	public void setServerTime(Long serverTime) {
		this.serverTime = serverTime;
	}

	@Override
	public String toString() {
		return "BaseResult{" + "rstCode=" + rstCode + ", rstMsg='" + rstMsg
				+ '\'' + ", serverTime=" + serverTime + ", success=" + success
				+ ", count=" + count + '}';
	}
}
