/*
 * Result carrying a tip string; the sample above shows only msg and error keys.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class DialRechargeResult extends BaseResult {
    private static final long serialVersionUID = 6148354735795701407L;

//    {"msg":"1440.0","error":0}
    public String tip;
}
