/*
 * Result carrying the payment business number; in the sample the total goes in msg.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

//{"bizno":"支付标识","error":0,"msg":"支付总额"}
public class KpPayResult extends BaseResult{
    private static final long serialVersionUID = 3493323922671845158L;

    public String bizno;
}
