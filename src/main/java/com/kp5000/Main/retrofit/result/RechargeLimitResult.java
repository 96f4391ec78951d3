/*
 * Holds two nullable Double limits, one for recharge and one for cash.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class RechargeLimitResult extends BaseResult {

    private static final long serialVersionUID = 767626459115856203L;

    public Double rechargeMaxAmount;
    public Double cashMaxAmount;
}
