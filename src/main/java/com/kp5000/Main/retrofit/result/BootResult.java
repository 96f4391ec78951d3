/*
 * Result carrying a single image URL string, which is null until set.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class BootResult extends BaseResult {
    private static final long serialVersionUID = 3289326373246640731L;

    public String imgUrl;
}
