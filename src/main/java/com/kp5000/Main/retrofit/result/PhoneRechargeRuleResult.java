/*
 * Holds three rule values and three time values as nullable Integers, named in One, Two, Three
 * order; each reads null when unset.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class PhoneRechargeRuleResult extends BaseResult {

    private static final long serialVersionUID = 28169299683159913L;

    public Integer ruleOne;
    public Integer ruleTwo;
    public Integer ruleThree;
    public Integer timeOne;
    public Integer timeTwo;
    public Integer timeThree;

}
