/*
 * Result carrying a proxy business number and a plain business number, both as strings.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class KpMerchantPayResult extends BaseResult {
    private static final long serialVersionUID = -6425209651014734587L;

    public String kpBizno; //代理标识
    public String bizno;
}
