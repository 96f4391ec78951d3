/*
 * Result carrying one business number string, which the sample describes as a proxy identifier.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

//{"bizno":"代理标识","error":0}
public class KpProviderResult extends BaseResult{
    private static final long serialVersionUID = -8996401505553054360L;

    public String bizno;
}
