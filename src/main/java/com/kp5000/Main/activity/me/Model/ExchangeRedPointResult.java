/*
 * Response that adds one isHavePrize value to BaseResult; being an Integer, it is null when never
 * set.
 */
package com.kp5000.Main.activity.me.Model;

import com.kp5000.Main.api.result.BaseResult;

public class ExchangeRedPointResult extends BaseResult {

    private Integer isHavePrize;

    public Integer getIsHavePrize() {
        return isHavePrize;
    }

    public void setIsHavePrize(Integer isHavePrize) {
        this.isHavePrize = isHavePrize;
    }
}
