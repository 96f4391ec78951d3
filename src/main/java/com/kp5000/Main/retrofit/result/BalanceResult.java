/*
 * Result carrying one balance as a float, which holds only about seven significant digits.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class BalanceResult extends BaseResult {
    private static final long serialVersionUID = 3028220576146748432L;

    public float balance;
}
