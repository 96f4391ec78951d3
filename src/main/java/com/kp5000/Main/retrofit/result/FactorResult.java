/*
 * Result with two int flags about withdrawal and a flag_url string; the ints read 0 when unset.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class FactorResult extends BaseResult {
    private static final long serialVersionUID = -6713902393934722070L;

    public int flag_factor;     // 1 可提现 0 不能提现
    public int flag_withdraw;
    // 宝葫芦的版本信息
    public String flag_url;

}
