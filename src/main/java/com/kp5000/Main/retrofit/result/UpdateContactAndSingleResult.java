/*
 * Holds one int count, count_p, which reads 0 when unset.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class UpdateContactAndSingleResult extends BaseResult {

    public int count_p;
}
