package com.kp5000.Main.api.result;

/**
 * state is a primitive int, so a missing value reads as 0, which means "success, but the sync
 * failed".
 */
public class JointSpectrumFlowResult extends BaseResult {
	public int state; //	0 - 操作成功，但同步出错。1 - 操作成功, 2 - 同步时，绑定不成功
}
