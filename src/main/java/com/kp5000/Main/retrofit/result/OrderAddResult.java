/*
 * Carries the order number of a newly added order as a String.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class OrderAddResult extends BaseResult {

    private static final long serialVersionUID = -6390580541275697458L;
    public String orderNo;
}
