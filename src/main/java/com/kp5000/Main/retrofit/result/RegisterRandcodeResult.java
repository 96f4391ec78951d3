/*
 * Holds a single int sex value, which reads 0 when unset.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class RegisterRandcodeResult extends BaseResult {

    public int sex;

}
