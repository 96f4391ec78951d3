/*
 * Response carrying two member ids, repMbId and relMbId.
 */
package com.kp5000.Main.api.result;

public class EditRelativeInfoResult extends BaseResult {
	public Integer repMbId;
	public Integer relMbId;
}
