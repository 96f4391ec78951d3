/*
 * Result holding one boxed id field, lifeDripId, which can be null.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class AddLifeDripResult extends BaseResult {
    private static final long serialVersionUID = -1651432278221326330L;

    public Integer lifeDripId;  //滴滴Id
}
