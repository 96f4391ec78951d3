/*
 * Result with one int flag; as a primitive, an unset flag reads 0, which means confirmation is
 * needed.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class CheckMemberResult extends BaseResult {
    private static final long serialVersionUID = -4847382832970635594L;

    //    1不用确认 0需要确认
    public int flag;
}
