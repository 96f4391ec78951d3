package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

/**
 * Answer to paying a contribution to a moneybag from the balance.
 */
public class offerLoveGiftPayResult extends BaseResult {

	private static final long serialVersionUID = -3478312908420921451L;
}
