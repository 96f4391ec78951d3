/*
 * Result of a payment request, carrying a business serial number and a signed data string.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class AlipayResult extends BaseResult{
    private static final long serialVersionUID = -7276068051901483715L;
    public String bizno; //房卡交易流水号
    public String signData;//验证结果
}
