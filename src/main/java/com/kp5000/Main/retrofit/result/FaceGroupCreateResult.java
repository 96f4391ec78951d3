/*
 * Result carrying a boxed supply id and a boxed creator id.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class FaceGroupCreateResult extends BaseResult {
    public Integer supplyId;
    public Integer createrId;
}
