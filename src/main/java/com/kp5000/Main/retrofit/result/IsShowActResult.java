/*
 * Result with one int flag; an unset value reads 0, which means no permission.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class IsShowActResult extends BaseResult {
    public int actFlag; //0 无权限 1有权限
}
